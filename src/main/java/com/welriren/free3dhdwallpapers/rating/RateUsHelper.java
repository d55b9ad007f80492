/*
 * Counts app launches in private preferences to decide whether to ask for a rating. Each
 * construction counts one launch and records the first-launch time once. It sets showPrompt to
 * true from the second launch on, unless dismissPrompt(false) has stored dontshowagain.
 */
package com.welriren.free3dhdwallpapers.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class RateUsHelper {

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private long launchCount = 0;
    private boolean showPrompt;

    public RateUsHelper(Context context) {
        preferences = context.getSharedPreferences("rateus", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Example: the first construction reads 0 and stores 1, so isFirstLaunch is true and
        // showPrompt is false; the second stores 2, and showPrompt becomes true.
        launchCount = preferences.getLong("launch_count", 0L) + 1L;
        editor.putLong("launch_count", launchCount);
        if (preferences.getLong("date_firstlaunch", 0L) == 0L) {
            editor.putLong("date_firstlaunch", System.currentTimeMillis());
        }
        if (preferences.getBoolean("dontshowagain", false)) {
            showPrompt = false;
        } else if (launchCount >= 2L) {
            showPrompt = true;
        } else {
            showPrompt = false;
        }
        editor.commit();
    }

    /**
     * With askAgain true nothing is stored, so the prompt is offered again at the next
     * construction.
     */
    public void dismissPrompt(boolean askAgain) {
        if (!askAgain) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
    }


    public boolean getShowPrompt() {
        return showPrompt;
    }

    public boolean isFirstLaunch()
    {
        if(launchCount == 1)
            return true;
        return false;
    }

}

package com.welriren.free3dhdwallpapers.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class RateUsHelper {

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private long launchCount = 0;
    private boolean showPrompt;

    /**
     * Each construction counts as one launch: the stored count is incremented and committed, so
     * build this once per app start.
     */
    public RateUsHelper(Context context) {
        preferences = context.getSharedPreferences("rateus", 0);
        editor = preferences.edit();
        long l = preferences.getLong("launch_count", 0L) + 1L;
        editor.putLong("launch_count", l);
        launchCount = l;
        long l1 = Long.valueOf(preferences.getLong("date_firstlaunch", 0L)).longValue();
        if (l1 == 0L) {
            editor.putLong("date_firstlaunch", Long.valueOf(System.currentTimeMillis()));
        }
        boolean flag = preferences.getBoolean("dontshowagain", false);
        if (flag) {
            showPrompt = false;
        } else if (l >= 2L) {
            showPrompt = true;
        } else {
            showPrompt = false;
        }
        editor.commit();
    }

    /**
     * Passing false stores a permanent opt-out; passing true leaves the stored state unchanged.
     */
    public void dismissPrompt(boolean flag) {
        if (!flag) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
    }


    public boolean getShowPrompt() {
        return showPrompt;
    }

    /**
     * True only when this construction recorded the very first launch.
     */
    public boolean isFirstLaunch()
    {
        if(launchCount == 1)
            return true;
        return false;
    }

}

/*
 * Fetches the daily ad with AdRequester and, on success, inflates AdActivity's layout as a view
 * added last to the activity's content frame, so it draws above the page. Each attach is a
 * separate request and may add another overlay. Errors are only logged.
 */
package com.renriza.customads.ads.overlay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renriza.customads.AdError;
import com.renriza.customads.R;
import com.renriza.customads.ads.AdActivity;
import com.renriza.customads.ads.single.AdListener;
import com.renriza.customads.model.AdItem;
import com.renriza.customads.requests.ads.AdRequester;

/**
 * Lays the daily ad over the activity's content until its close control is tapped.
 */
public class AdOverlay {

    private Activity activity;

    public AdOverlay(Activity activity) {
        this.activity = activity;
    }

    /**
     * With onlyReward, an ad that is not a reward ad is not shown.
     */
    public void attach(final boolean onlyReward) {
        AdRequester.request(new AdListener() {
            @Override
            public void onLoaded(AdItem ad) {
                // A skipped ad gives no callback: nothing appears and nothing is reported.
                if (onlyReward && !ad.isReward())
                    return;
                final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                // With attachToRoot false, inflate returns the new view itself with the frame's
                // layout params, so it can be added and later removed as one view.
                final View overlay = activity.getLayoutInflater().inflate(R.layout.custom_ads_activity_ad, content, false);
                AdActivity.bindAd(activity, overlay, ad, null);
                overlay.findViewById(R.id.customAdsAdCloseTextView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes only this overlay; the page's own content stays.
                        content.removeView(overlay);
                    }
                });
                content.addView(overlay);
            }

            @Override
            public void onError(AdError error) {
                error.logError();
            }
        });
    }
}

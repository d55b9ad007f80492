/*
 * Full-screen ad fed through static fields: the caller sets AdData or AdContent, then starts the
 * activity, which reads them in onCreate. A ready interstitial is bound at once. Otherwise the ad
 * is fetched with InterstitialRequest and bound when it arrives, and a failure finishes the
 * screen. AdOverlay reuses bindAd on the same layout.
 */
package com.renriza.customads.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriza.customads.AdError;
import com.renriza.customads.R;
import com.renriza.customads.ads.fullscreen.custom.AdClickListener;
import com.renriza.customads.ads.fullscreen.custom.AdContent;
import com.renriza.customads.ads.fullscreen.interstitial.AdData;
import com.renriza.customads.ads.fullscreen.interstitial.AdRequestListener;
import com.renriza.customads.ads.fullscreen.interstitial.AdResponse;
import com.renriza.customads.ads.slider.simple.SliderAdPresenter;
import com.renriza.customads.images.BitmapLoader;
import com.renriza.customads.model.AdItem;
import com.renriza.customads.requests.tasks.InterstitialRequest;

/**
 * Full-screen ad. Shows what was handed in last: an interstitial (AdData), or an ad with the
 * caller's text and button (AdContent).
 */
public class AdActivity extends Activity {

    /**
     * Static, so what the caller sets is still there when the activity it starts runs onCreate.
     * Each setter clears the other field, so only the last one handed in is shown.
     */
    private static AdData adData;
    private static AdContent adContent;
    /**
     * Instance copies: data snapshots adData in onCreate. listener stays null unless AdContent
     * supplies one, so interstitial screens report no click events.
     */
    private AdData data;
    private AdClickListener listener;

    public static void setAdData(AdData data) {
        adData = data;
        adContent = null;
    }

    public static void setAdContent(AdContent content) {
        adContent = content;
        adData = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_ads_activity_ad);
        data = adData;
        findViewById(R.id.customAdsAdCloseTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onAdClosed();
                finish();
            }
        });
        // A response already fetched is bound with no listener, and the request below is skipped.
        if (data != null && data.getResponse() != null) {
            bindAd(this, getWindow().getDecorView(), data.getResponse(), null);
            return;
        }
        // There is no return here: the custom screen also falls through to request an
        // interstitial, whose title and image fill the rest of the layout.
        if (adContent != null) {
            listener = adContent.getClickListener();
            TextView message = (TextView) findViewById(R.id.customAdsAdMessageTextView);
            message.setText(adContent.getUrl());
            message.setVisibility(View.VISIBLE);
            TextView button = (TextView) findViewById(R.id.customAdsAdButton);
            button.setText(adContent.getDescription());
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdComplete();
                    finish();
                }
            });
        }
        // Reached with an AdData that has no response, with AdContent, or with neither. On success
        // the ad is bound and onAdLoaded follows.
        InterstitialRequest.load(new AdRequestListener() {
            @Override
            public void onLoaded(AdResponse ad) {
                bindAd(AdActivity.this, getWindow().getDecorView(), ad, listener);
                if (listener != null)
                    listener.onAdLoaded();
            }

            @Override
            public void onError(AdError error) {
                // Errors go to the click listener if there is one, else to AdData's callback.
                // Either way the screen finishes, so a failed load never stays open.
                if (listener != null)
                    listener.onAdError(error);
                else if (data != null && data.getCallback() != null)
                    data.getCallback().onError(error);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back reports dismissed, not closed, then lets the activity finish as usual.
        if (listener != null)
            listener.onAdDismissed();
        super.onBackPressed();
    }

    /**
     * Shows the ad's title and image in the views of custom_ads_activity_ad under root; tapping
     * the image tells the listener, if any, and opens the ad.
     */
    public static void bindAd(final Activity activity, View root, final AdItem ad, final AdClickListener listener) {
        ((TextView) root.findViewById(R.id.customAdsAdTitleTextView)).setText(ad.getTitle());
        // The image loads asynchronously. On failure it stays as the layout left it and nothing is
        // reported.
        final ImageView image = (ImageView) root.findViewById(R.id.customAdsAdImageView);
        new BitmapLoader(activity, ad.getImageUrl(), new BitmapLoader.BitmapCallback() {
            @Override
            public void onResult(Bitmap bmp, Exception exception) {
                if (exception == null)
                    image.setImageBitmap(bmp);
            }
        });
        // The tap works even before the image arrives. It reports opened, if there is a listener,
        // then launches the ad.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onAdOpened();
                SliderAdPresenter.launchApp(activity, ad);
            }
        });
    }
}

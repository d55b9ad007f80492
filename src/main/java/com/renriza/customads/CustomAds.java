/*
 * Static entry point of the ad library. init stores the application and loads a JSON
 * configuration, from which the shared AdManager is built. The show and load methods open the ad
 * screens, dialogs, banners and overlays. Fullscreen ads reach AdActivity through its static
 * setters, which are filled before each startActivity call. Every endpoint URL is the server from
 * getServer plus a fixed path. init should run first, because getApplication and the fallback
 * AdManager use the stored application.
 */
package com.renriza.customads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import com.renriza.customads.ads.AdActivity;
import com.renriza.customads.ads.banner.BannerListener;
import com.renriza.customads.ads.fullscreen.custom.AdClickListener;
import com.renriza.customads.ads.fullscreen.custom.AdContent;
import com.renriza.customads.ads.fullscreen.interstitial.AdCallback;
import com.renriza.customads.ads.fullscreen.interstitial.AdData;
import com.renriza.customads.ads.fullscreen.interstitial.AdRequestListener;
import com.renriza.customads.ads.fullscreen.interstitial.AdResponse;
import com.renriza.customads.ads.overlay.AdOverlay;
import com.renriza.customads.ads.slider.simple.SliderAd;
import com.renriza.customads.config.ConfigListener;
import com.renriza.customads.config.ConfigLoader;
import com.renriza.customads.offerwall.OfferwallDialog;
import com.renriza.customads.requests.tasks.BannerRequest;
import com.renriza.customads.requests.tasks.InterstitialRequest;

import java.util.HashMap;

public class CustomAds {

    /**
     * Built by init's config callback, or lazily by getAdManager; a config callback that runs
     * later replaces an instance created lazily.
     */
    private static AdManager adManager;
    private static Application application;
    private static AdSettings adSettings;

    /**
     * Initializes the ads with the given application and loads the configuration.
     */
    public static void init(Application app) {
        application = app;

        ConfigLoader configLoader = new ConfigLoader(application);
        configLoader.load(new ConfigListener() {
            @Override
            public void onLoaded(String json) {
                // A successful load builds the manager from the config JSON, and an error falls
                // back to the application-only constructor, so adManager is set either way once
                // the loader reports back.
                adManager = new AdManager(application, json, adSettings);
            }

            @Override
            public void onError(AdError error) {
                adManager = new AdManager(application);
            }
        });

        // makes sure AsyncTask is loaded early
        try {
            // Throwable is caught so that a failure to load the class cannot abort init.
            Class.forName("android.os.AsyncTask");
        } catch(Throwable ignore) {
            // do nothing
        }

    }

    /**
     * Creates the application-only fallback when init's callback has not set a manager yet; that
     * fallback gets whatever application init stored, which is null if init never ran.
     */
    public static AdManager getAdManager() {
        if(adManager == null) {
            adManager = new AdManager(application);
            return adManager;
        } else {
            return adManager;
        }
    }

    /**
     * Example: adId "42" yields utm_source=ocads and ad_id=42; a null adId is stored as a null
     * value, since HashMap accepts null values.
     */
    public static HashMap<String, String> buildTrackingParams(String adId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("utm_source", "ocads");
        params.put("ad_id", adId);
        return params;
    }

    /**
     * The server part of every URL, from the system property customads.server.
     */
    private static String getServer() {
        // The property is read on every call, so changing it takes effect on the next URL built;
        // when it is unset, the built-in default host is used, e.g. getBannerUrl gives that host
        // plus /ads/banner.
        return System.getProperty("customads.server", "https://api.adserver.example");
    }

    public static String getInterstitialUrl() {
        return getServer() + "/ads/interstitial";
    }

    public static String getDailyUrl() {
        return getServer() + "/ads/daily";
    }

    public static String getBannerUrl() {
        return getServer() + "/ads/banner";
    }

    public static String getOfferwallUrl() {
        return getServer() + "/ads/offerwall";
    }

    public static String getReferrerUrl() {
        return getServer() + "/referrer/register";
    }

    public static String getReportErrorUrl() {
        return getServer() + "/ads/report_error";
    }

    public static String getTrackUrl() {
        return getServer() + "/ads/track";
    }

    public static String getEmailUrl() {
        return getServer() + "/data/email";
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Display an interstitial ad. When internal is true the ad is requested first.
     */
    public static void showInterstitial(final Activity activity, boolean internal, final AdCallback callback)
    {
        showAdActivity(activity, internal, callback);
    }

    private static void showAdActivity(final Activity activity, boolean internal, final AdCallback callback)
    {
        // With internal, the activity opens only after the request succeeds; on error the callback
        // receives the AdError and no activity starts.
        if(internal){
            InterstitialRequest.load(new AdRequestListener() {
                @Override
                public void onLoaded(AdResponse data) {
                    // The response is wrapped in AdData, and the callback is attached only when it
                    // is non-null.
                    AdData adData = new AdData(data);
                    if(callback!=null)
                        adData.setCallback(callback);
                    Intent intent = new Intent(activity, AdActivity.class);
                    // The ad data is handed over through a static setter before startActivity,
                    // since the Intent itself carries no ad data.
                    AdActivity.setAdData(adData);
                    activity.startActivity(intent);
                }

                @Override
                public void onError(AdError error) {
                    if(callback!=null)
                        callback.onError(error);
                }
            });


        } else {
            Intent intent = new Intent(activity, AdActivity.class);
            // Without internal, AdData gets a null response and AdActivity is started at once.
            AdData adData = new AdData(null);
            if(callback!=null)
                adData.setCallback(callback);
            AdActivity.setAdData(adData);
            activity.startActivity(intent);
        }
    }

    /**
     * Builds an AdContent from the given url and description and hands it to AdActivity the same
     * static way; no request is made here.
     */
    public static void showAd(final Activity activity, String url, String description, AdClickListener onClickListener) {
        AdContent adContent = new AdContent(url, description);
        adContent.setClickListener(onClickListener);
        AdActivity.setAdContent(adContent);
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    /**
     * The dialog is shown before it is returned, so callers receive a dialog that is already
     * visible.
     */
    public static SliderAd createDialog(final Activity context) {
        SliderAd dialog = new SliderAd(context);
        dialog.show();
        return dialog;
    }

    public static void loadBanner(Activity activity, LinearLayout container, final BannerListener bannerListener) {
        // Wraps the caller's listener so that a null bannerListener is allowed; every error is
        // logged under the ERROR tag with describe() before it is forwarded.
        new BannerRequest(activity, container, new BannerListener() {
            @Override
            public void onLoaded() {
                if(bannerListener!=null)
                    bannerListener.onLoaded();
            }

            @Override
            public void onClicked() {
                if(bannerListener!=null)
                    bannerListener.onClicked();
            }

            @Override
            public void onError(AdError error) {
                Log.e("ERROR", error.describe());
                if(bannerListener!=null)
                    bannerListener.onError(error);
            }
        });
    }

    public static void showOfferwall(Activity activity) {
        OfferwallDialog dialog = new OfferwallDialog(activity);
        dialog.show();
    }

    /**
     * Show the ad overlay in the given activity.
     */
    public static void showAdOverlay(Activity activity, boolean onlyReward) {
        // An Exception from attach is printed and not rethrown, so the caller gets no signal that
        // the overlay failed.
        AdOverlay adOverlay = new AdOverlay(activity);
        try {
            adOverlay.attach(onlyReward);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Fetches CustomAds' interstitial URL and parses the body as an AdResponse. The listener hears the
 * ad or the error on the main thread.
 */
package com.renriza.customads.requests.tasks;

import com.renriza.customads.CustomAds;
import com.renriza.customads.ads.fullscreen.interstitial.AdRequestListener;
import com.renriza.customads.ads.fullscreen.interstitial.AdResponse;
import com.renriza.customads.requests.JsonRequest;

public class InterstitialRequest {

    public static void load(AdRequestListener listener) {
        JsonRequest.get(CustomAds.getInterstitialUrl(), AdResponse.class, listener);
    }
}

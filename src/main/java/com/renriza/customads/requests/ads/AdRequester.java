/*
 * Each call is a new GET of CustomAds' daily URL, parsed into one AdItem. The result arrives on
 * the main thread.
 */
package com.renriza.customads.requests.ads;

import com.renriza.customads.CustomAds;
import com.renriza.customads.ads.single.AdListener;
import com.renriza.customads.model.AdItem;
import com.renriza.customads.requests.JsonRequest;

/**
 * Requests the daily ad.
 */
public class AdRequester {

    public static void request(AdListener listener) {
        JsonRequest.get(CustomAds.getDailyUrl(), AdItem.class, listener);
    }
}

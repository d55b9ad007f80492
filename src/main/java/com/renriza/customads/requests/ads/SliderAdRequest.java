/*
 * Fetches the offerwall URL's JSON array as a List<AdItem>. The TypeToken keeps the element type
 * at runtime, so Gson builds AdItems rather than maps.
 */
package com.renriza.customads.requests.ads;

import com.google.gson.reflect.TypeToken;
import com.renriza.customads.CustomAds;
import com.renriza.customads.ads.list.AdsCallback;
import com.renriza.customads.model.AdItem;
import com.renriza.customads.requests.JsonRequest;

import java.util.List;

/**
 * Construction starts the request for the list of ads.
 */
public class SliderAdRequest {

    public SliderAdRequest(AdsCallback callback) {
        JsonRequest.get(CustomAds.getOfferwallUrl(), new TypeToken<List<AdItem>>() {}.getType(), callback);
    }
}

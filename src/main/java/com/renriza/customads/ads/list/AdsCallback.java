/*
 * Callback for a request that returns a list of ads: it receives the loaded list, or an error when
 * the load fails.
 */
package com.renriza.customads.ads.list;

import com.renriza.customads.AdError;
import com.renriza.customads.model.AdItem;
import com.renriza.customads.requests.RequestListener;

import java.util.List;

public interface AdsCallback extends RequestListener<List<AdItem>> {

    public void onLoaded(List<AdItem> appItemList);

    public void onError(AdError adError);

}

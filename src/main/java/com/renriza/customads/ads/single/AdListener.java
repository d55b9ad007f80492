/*
 * A RequestListener typed to AdItem, into which AdRequester parses the daily ad.
 */
package com.renriza.customads.ads.single;

import com.renriza.customads.model.AdItem;
import com.renriza.customads.requests.RequestListener;

public interface AdListener extends RequestListener<AdItem> {
}

/*
 * A RequestListener typed to AdResponse, for InterstitialRequest.load's parsed interstitial.
 */
package com.renriza.customads.ads.fullscreen.interstitial;

import com.renriza.customads.requests.RequestListener;

public interface AdRequestListener extends RequestListener<AdResponse> {
}

/*
 * Receives the interstitial's load error when AdActivity has no click listener.
 */
package com.renriza.customads.ads.fullscreen.interstitial;

import com.renriza.customads.AdError;

public interface AdCallback {

    public void onError(AdError error);

}

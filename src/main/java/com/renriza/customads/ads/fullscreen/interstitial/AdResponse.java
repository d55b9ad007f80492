package com.renriza.customads.ads.fullscreen.interstitial;

import com.renriza.customads.model.AdItem;

/**
 * The interstitial's one ad.
 */
public class AdResponse extends AdItem {
}

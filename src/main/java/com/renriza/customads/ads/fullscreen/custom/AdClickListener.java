/*
 * AdActivity calls these only when AdContent supplied the listener: loaded after the fetched ad is
 * bound, opened before the ad launches.
 */
package com.renriza.customads.ads.fullscreen.custom;

import com.renriza.customads.AdError;

/**
 * Hears a custom ad screen: the ad shown, tapped, closed, its button pressed, the screen left by
 * back, or no ad to be had.
 */
public interface AdClickListener {

    public void onAdLoaded();

    public void onAdOpened();

    public void onAdClosed();

    public void onAdError(AdError adError);

    public void onAdComplete();

    public void onAdDismissed();

}

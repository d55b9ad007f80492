/*
 * BannerRequest tells this listener when the banner is shown, tapped, or cannot load.
 */
package com.renriza.customads.ads.banner;

import com.renriza.customads.AdError;

public interface BannerListener {

    public void onLoaded();

    public void onClicked();

    public void onError(AdError error);

}

/*
 * Receives slider events: the list loaded, the load failed, or an ad was opened.
 */
package com.renriza.customads.ads.slider.simple;

import com.renriza.customads.AdError;

public interface SliderAdListener {

    public void onLoaded();

    public void onFailed(AdError errorObject);

    public void onOpened();

}

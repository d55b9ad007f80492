/*
 * Public entry point for the simple slider ad; it hands the activity to a presenter and forwards
 * show to it.
 */
package com.renriza.customads.ads.slider.simple;

import android.app.Activity;

public class SliderAd {
    private SliderAdPresenter presenter;

    public SliderAd(Activity activity) {
        presenter = new SliderAdPresenter(activity);
    }

    public void show() {
        presenter.show();
    }

}

/*
 * Set through AdActivity.setAdData. With a response, AdActivity binds it and makes no request. The
 * callback then never runs, because it only hears errors from a request AdActivity makes itself.
 */
package com.renriza.customads.ads.fullscreen.interstitial;

/**
 * What AdActivity shows for an interstitial; a null response makes it request the ad itself.
 */
public class AdData {

    private AdResponse response;
    private AdCallback callback;

    public AdData(AdResponse response) {
        this.response = response;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public AdResponse getResponse() {
        return response;
    }

    public AdCallback getCallback() {
        return callback;
    }
}

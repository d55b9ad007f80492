/*
 * ConfigLoader.load calls exactly one of these before it returns.
 */
package com.renriza.customads.config;

import com.renriza.customads.AdError;

public interface ConfigListener {

    public void onLoaded(String json);

    public void onError(AdError error);

}

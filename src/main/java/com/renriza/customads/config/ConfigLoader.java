/*
 * Reads custom_ads_config.json from the app's assets synchronously on the calling thread and
 * reports before load returns. A missing or unreadable asset gives onError, with the asset name as
 * detail, and no onLoaded.
 */
package com.renriza.customads.config;

import android.app.Application;

import com.renriza.customads.AdError;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads the ads' config, the asset custom_ads_config.json, and hands on its JSON text.
 */
public class ConfigLoader {

    private static final String CONFIG_ASSET = "custom_ads_config.json";
    private Application application;

    public ConfigLoader(Application application) {
        this.application = application;
    }

    public void load(ConfigListener listener) {
        String json;
        try {
            InputStream input = application.getAssets().open(CONFIG_ASSET);
            // The \A delimiter only matches at the very start, so next() returns the whole stream
            // as one token. An empty asset has no token and takes the empty branch below. Closing
            // the Scanner also closes the stream.
            Scanner scanner = new Scanner(input, "UTF-8").useDelimiter("\\A");
            json = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
        } catch (IOException e) {
            listener.onError(new AdError(getClass(), e.getMessage(), CONFIG_ASSET));
            return;
        }
        listener.onLoaded(json);
    }
}

/*
 * Fields are final and package-private, so code in this package reads them directly. The
 * one-argument constructor leaves config and adSettings null, so readers must handle a manager
 * made without the config.
 */
package com.renriza.customads;

import android.app.Application;

/**
 * Holds what the ads are set up with: the application and, once loaded, the config's JSON and
 * the settings. The default one has no config.
 */
public class AdManager {

    final Application application;
    final String config;
    final AdSettings adSettings;

    public AdManager(Application application) {
        this(application, null, null);
    }

    public AdManager(Application application, String config, AdSettings adSettings) {
        this.application = application;
        this.config = config;
        this.adSettings = adSettings;
    }
}

/*
 * Gson fills these by reflection, matching JSON keys to the field names exactly as written. A
 * missing key leaves a string null and reward false. AdResponse inherits these getters.
 */
package com.renriza.customads.model;

/**
 * One ad as the server sends it; Gson fills the fields.
 */
public class AdItem {

    private String id;
    private String title;
    private String packageName;
    private String url;
    private String imageUrl;
    private boolean reward;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isReward() {
        return reward;
    }
}

/*
 * Handed to AdActivity.setAdContent: url becomes the message text and description the button
 * label. The click listener, set before the screen starts, receives the screen's events. Without
 * setClickListener it stays null.
 */
package com.renriza.customads.ads.fullscreen.custom;

/**
 * The caller's part of a custom ad screen: a text and the label of its button.
 */
public class AdContent {

    private String url;
    private String description;
    private AdClickListener clickListener;

    public AdContent(String url, String description) {
        this.url = url;
        this.description = description;
    }

    public void setClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public AdClickListener getClickListener() {
        return clickListener;
    }
}

/*
 * Holds one wallpaper's notification state as NotificationItemStore saves it in JSON: a
 * position-based id, the wallpaper's asset name and whether it was already shown.
 */
package com.welriren.free3dhdwallpapers.notification;

public class NotificationItem {

    private int itemId;
    private String wallpaperName;
    private boolean shown;

    public NotificationItem(int itemId, String wallpaperName, boolean shown) {
        this.itemId = itemId;
        this.wallpaperName = wallpaperName;
        this.shown = shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public int getItemId() {
        return itemId;
    }

    public String getWallpaperName() {
        return wallpaperName;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Copies all three fields from source, including the id.
     */
    public void copyFrom(NotificationItem source) {
        this.itemId = source.getItemId();
        this.wallpaperName = source.getWallpaperName();
        this.shown = source.isShown();
    }

}

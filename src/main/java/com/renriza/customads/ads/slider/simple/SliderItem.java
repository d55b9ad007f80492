/*
 * One row of the slider drawer: either a section header holding a title, or an ad row whose AdItem
 * is set after construction and whose title is an empty string.
 */
package com.renriza.customads.ads.slider.simple;

import com.renriza.customads.model.AdItem;

public class SliderItem {
    private String title;
    private boolean section;
    private AdItem appItem;

    public SliderItem(String title, boolean section) {
        this.title = title;
        this.section = section;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSection() {
        return section;
    }

    /**
     * Only ad rows set this; on header rows it stays null.
     */
    public void setAppItem(AdItem appItem) {
        this.appItem = appItem;
    }

    public AdItem getAppItem() {
        return appItem;
    }

}

/*
 * setLayout stores the layout and starts a banner load. refresh empties the layout first, so the
 * old banner disappears before the next one arrives. Both loads pass no listener, and refresh
 * needs setLayout to have run first.
 */
package com.welriren.free3dhdwallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

import com.renriza.customads.CustomAds;

/**
 * Keeps a banner ad in the given layout.
 */
public class BannerAds {

	private Activity activity;
	private LinearLayout layout;

	public BannerAds(Activity activity) {
		this.activity = activity;
	}

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
		CustomAds.loadBanner(activity, layout, null);
	}

	public void refresh() {
		layout.removeAllViews();
		CustomAds.loadBanner(activity, layout, null);
	}
}

/*
 * Immutable pair of asset names. getName returns the big name again, so two items built with the
 * same big image have the same name whatever their medium image.
 */
package com.welriren.free3dhdwallpapers;

/**
 * One wallpaper: its full-size asset and the medium asset shown in the pager.
 */
public class WallpaperItem {

	private String bigImageName;
	private String mediumImageName;

	public WallpaperItem(String bigImageName, String mediumImageName) {
		this.bigImageName = bigImageName;
		this.mediumImageName = mediumImageName;
	}

	public String getBigImageName() {
		return bigImageName;
	}

	public String getMediumImageName() {
		return mediumImageName;
	}

	/**
	 * The big image's asset name, which identifies the wallpaper.
	 */
	public String getName() {
		return bigImageName;
	}
}

/*
 * Builds the wallpaper catalogue from the files at the root of the app's assets, and copies single
 * assets into the external cache directory. listWallpapers keeps only the names that contain
 * "big_wallpaper" and pairs each with a smaller variant whose name is derived from it.
 * copyAssetToCache streams one asset into a file of the same name, so that other apps can be given
 * a file path.
 */
package com.welriren.free3dhdwallpapers;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetWallpaperStore {

	private Context context;

	public AssetWallpaperStore(Context context) {
		this.context = context;
	}

	public ArrayList<WallpaperItem> listWallpapers() {
		ArrayList<WallpaperItem> wallpaperList = new ArrayList<WallpaperItem>();

		ArrayList<String> bigImages = new ArrayList<String>();

		for (String image : listAssetNames()) {
			if (image.contains("big_wallpaper")) {
				bigImages.add(image);
			}
		}

		for (String bigImage : bigImages) {
			// String.replace swaps every "big" in the name, so "big_wallpaper7.jpg" becomes
			// "medium_wallpaper7.jpg"; the medium asset is assumed to exist and is not checked.
			String mediumImage = bigImage.replace("big", "medium");
			WallpaperItem item = new WallpaperItem(bigImage, mediumImage);
			wallpaperList.add(item);
		}
		return wallpaperList;
	}

	/**
	 * Returns an empty list when the asset listing throws, so listWallpapers then yields no items.
	 */
	private ArrayList<String> listAssetNames() {
		ArrayList<String> assetNames = new ArrayList<String>();
		try {
			String[] assetsList = context.getAssets().list("");
			for (String name : assetsList) {
				assetNames.add(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return assetNames;
	}

	public File copyAssetToCache(String assetName) {
		// An existing file of the same name in the cache directory is overwritten.
		File realPath = new File(context.getExternalCacheDir(), assetName);
		AssetManager assetManager = context.getAssets();
		int size;
		try (InputStream is = assetManager.open(assetName);
			 FileOutputStream fos = new FileOutputStream(realPath)) {
			byte[] buffer = new byte[1024];
			while ((size = is.read(buffer)) != -1) {
				fos.write(buffer, 0, size);
			}
		} catch (Exception e1) {
			Log.d("Exception", e1.toString());
		}
		// The path is returned even when the copy threw and was only logged, so the file may be
		// missing or partial.
		return realPath;
	}
}

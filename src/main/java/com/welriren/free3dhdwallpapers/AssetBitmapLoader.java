/*
 * Opens a named file from the app's assets, decodes it into a Bitmap and returns it; if opening or
 * reading throws an IOException, the trace is printed and null is returned.
 */
package com.welriren.free3dhdwallpapers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapLoader {
	public static Bitmap loadAssetBitmap(Context context, String image) {
		AssetManager assetManager = context.getAssets();
		InputStream istr = null;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(image);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}

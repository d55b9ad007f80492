/*
 * Represents one wallpaper page in the pager. It shows the medium asset through Universal Image
 * Loader and offers three actions on the big asset. Share and download first go through
 * CustomAds.showAd. If that reports an error, the action runs at once; once the ad completes, the
 * action runs only if the AdGate reports the image as unlocked. Set-wallpaper picks an image to
 * fit the display, installs it, and every third time shows an interstitial.
 */
package com.welriren.free3dhdwallpapers;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renriza.customads.AdError;
import com.renriza.customads.CustomAds;
import com.renriza.customads.ads.fullscreen.custom.AdClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePageFragment extends Fragment {

	/**
	 * Static, so the count is shared by all pages and lasts as long as the process, not one
	 * fragment.
	 */
	private static int clickCount = 0;
	private ProgressBar progressBar;
	private ImageButton setWallpaperButton;
	private ImageButton shareButton;
	private ImageButton downloadButton;
	private ZoomableImageView imageView;
	private String bigImageName;
	private String mediumImageName;
	private ImageLoader imageLoader;

	/**
	 * One gate per page, shared by share and download; each action installs its own listener right
	 * before show, so the most recent caller decides what runs.
	 */
	private AdGate adGate;

	/**
	 * Only the two asset names are put into the arguments, so the page can be rebuilt from its
	 * Bundle.
	 */
	public static ImagePageFragment newInstance(WallpaperItem wallpaper) {
		ImagePageFragment fragment = new ImagePageFragment();
		Bundle args = new Bundle();
		args.putString("bigImageName", wallpaper.getBigImageName());
		args.putString("mediumImageName", wallpaper.getMediumImageName());
		fragment.setArguments(args);
		fragment.setRetainInstance(true);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both names fall back to the empty string.
		bigImageName = getArguments() != null ? getArguments().getString("bigImageName") : "";
		mediumImageName = getArguments() != null ? getArguments().getString("mediumImageName") : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_image_view_pager_item, container, false);

		imageView = (ZoomableImageView) rootView.findViewById(R.id.fragmentImageView);
		downloadButton = (ImageButton) rootView.findViewById(R.id.downloadImageButton);
		setWallpaperButton = (ImageButton) rootView.findViewById(R.id.setWallpaperImageButton);
		shareButton = (ImageButton) rootView.findViewById(R.id.shareImageButton);
		progressBar = (ProgressBar) rootView.findViewById(R.id.imageProgressBar);

		// Built in onCreateView, so a new gate replaces the old one whenever the view is
		// recreated.
		adGate = new AdGate(getActivity());

		initImageLoader();

		imageLoader.displayImage("assets://" + mediumImageName, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onAdError shares at once with no gate; onAdComplete defers the share to the
				// gate's result.
				CustomAds.showAd(getActivity(), getString(R.string.share_image_text), getString(R.string.share_image_button), new AdClickListener() {
					@Override
					public void onAdLoaded() {

					}

					@Override
					public void onAdOpened() {

					}

					@Override
					public void onAdClosed() {

					}

					@Override
					public void onAdError(AdError adError) {
						shareImage();
					}

					@Override
					public void onAdComplete() {
						// After the ad completes, sharing waits on the gate and runs only when the
						// image is unlocked.
						adGate.setListener(new AdGate.AdGateListener() {
							@Override
							public void onResult(boolean unlocked) {
								if (unlocked) {
									shareImage();
								}
							}
						});
						adGate.show();
					}

					@Override
					public void onAdDismissed() {

					}
				});
			}
		});
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomAds.showAd(getActivity(), getString(R.string.download_image_text), getString(R.string.download_image_button), new AdClickListener() {
					@Override
					public void onAdLoaded() {

					}

					@Override
					public void onAdOpened() {

					}

					@Override
					public void onAdClosed() {

					}

					@Override
					public void onAdError(AdError adError) {
						// Same outcome as the gated path below, but it runs with no unlock check
						// when the ad fails.
						boolean copied = copyAssetToStorage(bigImageName);
						Toast.makeText(getActivity().getApplicationContext(), getResources().getString(copied ? R.string.successfully_downloaded : R.string.download_failed), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onAdComplete() {
						// As with sharing, the copy runs only when the image is unlocked.
						adGate.setListener(new AdGate.AdGateListener() {
							@Override
							public void onResult(boolean unlocked) {
								if (unlocked) {
									boolean copied = copyAssetToStorage(bigImageName);
									Toast.makeText(getActivity().getApplicationContext(), getResources().getString(copied ? R.string.successfully_downloaded : R.string.download_failed), Toast.LENGTH_SHORT).show();
								}
							}
						});
						adGate.show();
					}

					@Override
					public void onAdDismissed() {

					}
				});
			}
		});

		setWallpaperButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean installed = setAsWallpaper();
				Toast.makeText(getActivity().getApplicationContext(), getResources().getString(installed ? R.string.successfully_installed : R.string.wallpaper_failed), Toast.LENGTH_SHORT).show();

				// Show an interstitial on every third wallpaper change
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// The count is tested before it is incremented, so presses 1, 4, 7 and so
						// on see 0, 3, 6 and show an interstitial; the check runs 2000 ms after
						// the press.
						if (clickCount % 3 == 0) {
							CustomAds.showInterstitial(getActivity(), true, null);
						}
						clickCount++;
					}
				}, 2000);
			}
		});

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageView != null) {
			// Drops the drawable so the view no longer holds the decoded bitmap.
			imageView.setImageDrawable(null);
		}
	}

	private void initImageLoader() {

		// Full-resolution images are cached in memory, and each view is cleared before a new image
		// loads into it.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.build();

		// Half of the app's available memory goes to the image cache, and LIFO serves the newest
		// requests first, so the page just swiped to loads before older queued ones.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
				.defaultDisplayImageOptions(options)
				.memoryCacheSizePercentage(50)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		// ImageLoader is a process-wide singleton shared by every page.
		imageLoader = ImageLoader.getInstance();

		// The config is applied only when imageLoader.isInited() returns false; otherwise the existing
		// setup is kept for later pages.
		if (!imageLoader.isInited()) {
			imageLoader.init(config);
		}

	}

	private void shareImage() {
		AssetWallpaperStore store = new AssetWallpaperStore(getActivity());

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// The big asset is copied to the external cache first, because the share intent carries a
		// file Uri, not asset data.
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(store.copyAssetToCache(bigImageName)));
		// The MIME type is always image/png, whatever the asset's actual format.
		shareIntent.setType("image/png");
		startActivity(shareIntent);
	}

	/**
	 * Copies the asset to the public Downloads folder, or to the internal cache when external
	 * storage is not mounted. Returns whether the copy was made.
	 */
	private boolean copyAssetToStorage(String imageName) {
		AssetManager assetManager = getActivity().getAssets();
		try (InputStream input = assetManager.open(imageName)) {
			File path;
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				path = getActivity().getApplicationContext().getCacheDir();
			} else {
				path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				if (!path.exists()) {
					path.mkdirs();
				}
			}
			// A millisecond timestamp is put before the asset name, so repeat downloads do not
			// overwrite each other; for example "1234" plus "big_wallpaper1.jpg" gives
			// "1234big_wallpaper1.jpg".
			String absolutePath = path.getAbsolutePath() + File.separator + System.currentTimeMillis() + imageName;
			try (OutputStream outputStream = new FileOutputStream(absolutePath)) {
				byte[] buffer = new byte[1024];
				int bytesRead = 0;

				while ((bytesRead = input.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}
				// Flushes before the scan broadcast so that the scanner finds the full file.
				outputStream.flush();
			}
			// The scan broadcast names the new file so that media apps pick it up.
			getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(absolutePath))));
			return true;
		} catch (Exception e) {
			// Any failure is logged, and the caller is told that no copy was made.
			Log.e("copyAsset", e.toString());
			return false;
		}
	}

	/**
	 * Returns true only when the wallpaper manager accepts the bitmap; an IOException from it
	 * gives false.
	 */
	private boolean setAsWallpaper() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int sumOfDisplaySize = dm.widthPixels + dm.heightPixels;
		int deviceWidth = dm.widthPixels;
		int deviceHeight = dm.heightPixels;
		// Width plus height picks the asset: 720x1280 sums to 2000 and gets the big image, while
		// 320x480 sums to 800 and gets the medium one.
		String imageName = (sumOfDisplaySize > 1000 ? bigImageName : mediumImageName);
		Bitmap bitmap = AssetBitmapLoader.loadAssetBitmap(getActivity(), imageName);
		// A stretched copy at exact display size is the fallback; it is used only when the source
		// is smaller than the display in either dimension.
		Bitmap croppedImage = Bitmap.createScaledBitmap(bitmap, deviceWidth, deviceHeight, true);
		// Center-crop to the display size when the image is at least that large
		if (bitmap.getWidth() >= deviceWidth && bitmap.getHeight() >= deviceHeight) {
			// Example: a 1440x2560 bitmap on a 1080x1920 display gives padding 360 and 640; the
			// crop starts at (180, 320) and is 1080x1920, matching the display with no scaling.
			int xPadding = bitmap.getWidth() - deviceWidth;
			int yPadding = bitmap.getHeight() - deviceHeight;
			croppedImage = Bitmap.createBitmap(bitmap, xPadding / 2, yPadding / 2, bitmap.getWidth() - xPadding, bitmap.getHeight() - yPadding);
		}
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity().getApplicationContext());

		try {
			wallpaperManager.setBitmap(croppedImage);
			// The desired size is suggested after the bitmap is set, and both use the display's
			// pixel size.
			wallpaperManager.suggestDesiredDimensions(deviceWidth, deviceHeight);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}

/*
 * Hosts the wallpaper pager with a banner ad strip above or below it. It creates one page for each
 * wallpaper from the asset store, counts page changes to trigger ads, and picks the starting page.
 * The start is the last page viewed in this process, unless setSelectedImageName named an image
 * that matches a page.
 */
package com.welriren.free3dhdwallpapers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renriza.customads.CustomAds;

public class ImagePagerFragment extends Fragment {

	/**
	 * Static, so the last viewed page carries over to later instances of this fragment within the
	 * same process.
	 */
	private static int lastSelectedPage = 0;
	private ViewPager pager = null;
	/**
	 * Counted per instance, so the ad schedule starts over each time the fragment is created.
	 */
	private int pageChangeCount = 0;
	/**
	 * Must be set through setSelectedImageName before onCreateView runs to have any effect; it is
	 * compared with each item's big image name.
	 */
	private String selectedImageName = "";
	private BannerAds bannerAds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_image_view_pager_container, container, false);

		bannerAds = new BannerAds(getActivity());
		LinearLayout adLayout = (LinearLayout) rootView.findViewById(R.id.adLayout);
		bannerAds.setLayout(adLayout);

		pager = (ViewPager) rootView.findViewById(R.id.imagePagerViewContainer);

		ImagePagerAdapter fragmentAdapter = new ImagePagerAdapter(getChildFragmentManager());
		int index = 0;
		// Stays -1 when no name matches, including the default empty string.
		int selectedIndex = -1;
		AssetWallpaperStore wallpaperStore = new AssetWallpaperStore(getActivity());
		for (WallpaperItem item : wallpaperStore.listWallpapers()) {
			fragmentAdapter.addFragment(ImagePageFragment.newInstance(item));
			if (item.getBigImageName().equals(selectedImageName)) {
				// If several items matched, the last one would win, since the loop does not stop.
				selectedIndex = index;
			}
			index++;
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Refresh the banner every 10 page changes and show an interstitial once after 5
				pageChangeCount++;
				// The banner refreshes on changes 10, 20, 30 and so on; the interstitial shows
				// only on the fifth change.
				if (pageChangeCount % 10 == 0) {
					bannerAds.refresh();
				}
				if (pageChangeCount == 5) {
					CustomAds.showInterstitial(getActivity(), true, null);
				}
				lastSelectedPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		pager.setAdapter(fragmentAdapter);
		// The last page is applied first, then overridden when a matching image was found.
		pager.setCurrentItem(lastSelectedPage);
		if (selectedIndex != -1) {
			pager.setCurrentItem(selectedIndex);
		}
		return rootView;
	}

	public void setSelectedImageName(String imageName) {
		selectedImageName = imageName;
	}

}

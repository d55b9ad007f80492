/*
 * Supplies the pager with pages held in a list, in the order they were added. getCount is the list
 * size, and getItem returns the stored fragment instance instead of creating a new one.
 * ImagePagerFragment adds every page before it attaches the adapter.
 */
package com.welriren.free3dhdwallpapers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentPagerAdapter {

	ArrayList<ImagePageFragment> fragments = new ArrayList<ImagePageFragment>();

	public ImagePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * An out-of-range position throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public ImagePageFragment getFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	public void addFragment(ImagePageFragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		((ViewPager) container).removeView(view);
	}


}

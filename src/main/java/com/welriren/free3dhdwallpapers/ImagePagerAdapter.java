package com.welriren.free3dhdwallpapers;

import android.support.v4.b.ab;
import android.support.v4.b.r;
import android.support.v4.b.w;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ImagePagerAdapter extends ab {

	/**
	 * Pages are kept in insertion order: position n is the n-th fragment added.
	 */
	ArrayList<ImagePageFragment> fragments = new ArrayList<ImagePageFragment>();

	public ImagePagerAdapter(w fm) {
		super(fm);
	}

	/**
	 * A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
	 */
	public ImagePageFragment getFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public r a(int position) {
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

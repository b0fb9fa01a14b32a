/*
 * Supplies the navigation tour pages to a ViewPager. The page count, images, inflater and click
 * listener all come from the NavigationHelp screen. Each page is inflated fresh, shows the image
 * for its position, and wires both its skip button and its message text to the one shared tour
 * listener.
 */
package com.zenrivio.priorityservices;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NavigationTourAdapter extends PagerAdapter {

	final NavigationHelp help;

	public NavigationTourAdapter(NavigationHelp nvh) {
		help = nvh;
	}

	@Override
	public int getCount() {
		return help.pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = help.inflater.inflate(0x7f03004f, null);

		ImageView imgView = (ImageView) view.findViewById(0x7f0d015f);
		imgView.setImageBitmap(help.pageImages.get(position));
		TextView message = (TextView) view.findViewById(0x7f0d0161);
		Button skipTour = (Button) view.findViewById(0x7f0d0160);
		skipTour.setOnClickListener(help.tourClickListener);
		// The page position is stored as the button's tag. It is the only thing that ties a click
		// on the shared listener back to a page.
		skipTour.setTag(new Integer(position));
		skipTour.setVisibility(View.VISIBLE);
		message.setVisibility(View.VISIBLE);
		message.setOnClickListener(help.tourClickListener);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The page view itself serves as the key object, so the pager matches a view to its page
		// by identity.
		return view == obj;
	}

	/**
	 * Removes the page view that instantiateItem added. The cast requires the page layout's root
	 * to be a RelativeLayout.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}
}

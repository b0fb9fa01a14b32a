package com.zenrivio.priorityservices;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.zenrivio.lib.location2.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The product tour: one pager page per feature picture, "Next" to page on, "Skip" or the last
 * "Next" to close it.
 */
public class NavigationHelp extends Activity {

	/**
	 * The picture of each page: member locations, priority call, ShadowMe and SOS.
	 */
	final List<Integer> pages = Arrays.asList(R.drawable.friend_location_icon, R.drawable.priority_urgent_icon_60,
			R.drawable.shadow_icon, R.drawable.mcafee_sos_icon);
	final List<Bitmap> pageImages = new ArrayList<Bitmap>();
	LayoutInflater inflater = null;
	View.OnClickListener tourClickListener = null;
	ViewPager viewPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_help);
		inflater = getLayoutInflater();
		tourClickListener = new NavigationClickListener(this);
		// 200dp pictures.
		int size = (int) (200 * getResources().getDisplayMetrics().density);
		for (int id : pages) {
			pageImages.add(toBitmap(getResources().getDrawable(id), size));
		}
		viewPager = (ViewPager) findViewById(R.id.navigation_pager);
		viewPager.setAdapter(new NavigationTourAdapter(this));
		AppPreferences.getInstance(getApplicationContext()).setNavigationTourShown(true);
	}

	/**
	 * Draws the drawable into a square bitmap of the given size.
	 */
	private Bitmap toBitmap(Drawable drawable, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}

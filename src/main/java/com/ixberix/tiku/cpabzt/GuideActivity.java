/*
 * Intro screen that pages through three images, with an indicator row and a login button. The
 * pager adapter inflates one image page per position. Page changes recolour the indicator
 * children. Each resume checks the login state and moves on to MainActivity once the user is
 * logged in.
 */
package com.ixberix.tiku.cpabzt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.framework.BaseFragmentActivity;

public class GuideActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * The page count comes from this array, so the indicator layout needs at least as many
	 * children.
	 */
	private int[] guideImages = new int[] { R.drawable.guide_1,
			R.drawable.guide_2, R.drawable.guide_3 };

	/**
	 * Each id here gets this activity as its click listener in onCreate.
	 */
	private int[] clickableIds = new int[] { R.id.login };

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// Page id 1 opens the login page in AccountActivity.
			AccountActivity.start(this, (short) 1);
			break;
		}
	}

	/**
	 * Inflates a fresh page for each position and removes it again in destroyItem. The page view
	 * itself is the key object, which is why isViewFromObject compares by identity.
	 */
	class GuidePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public GuidePagerAdapter() {
			inflater = LayoutInflater.from(GuideActivity.this);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return guideImages.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = inflater.inflate(R.layout.guide_image, container, false);
			ImageView iv = (ImageView) view.findViewById(R.id.guide_image);
			iv.setImageResource(guideImages[position]);
			// The page must add itself to the container here, since ViewPager does not add the
			// returned view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new GuidePagerAdapter());
		// Registers this activity so onPageSelected can update the indicator.
		viewPager.addOnPageChangeListener(this);
		indicatorLayout = (LinearLayout) findViewById(R.id.indexLayout);

		DisplayUtil.dpToPx(this, 6f);
		DisplayUtil.dpToPx(this, 2f);
		for (int id : clickableIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The selected child turns 0xff5550fc and all others turn white. For example, selecting
		// page 1 colours child 1 and whitens children 0 and 2. Colours change only on selection,
		// so the layout decides the first look.
		for (int i = 0; i < guideImages.length; i++) {
			if (i == position) {
				indicatorLayout.getChildAt(i).setBackgroundColor(0xff5550fc);
			} else {
				indicatorLayout.getChildAt(i).setBackgroundColor(Color.WHITE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume rather than only in onCreate, so coming back from a successful
		// login goes straight on to MainActivity.
		if (AccountManager.getInstance().isLoggedIn()) {
			startActivity(new Intent(GuideActivity.this, MainActivity.class));
			finish();
		}
	}
}

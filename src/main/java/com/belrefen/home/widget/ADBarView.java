/*
 * setAdapter places the pager on its start page. startScroll and stopScroll add or remove this
 * view as a delayed runnable on its own message queue. run() moves one page and then posts itself
 * again, so the timer keeps going until stopScroll.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.belrefen.home.adapter.BasePagerAdapter;

/**
 * The home page's ad banner. A looping adapter counts Integer.MAX_VALUE pages, so the bar starts
 * in the middle, on a page that shows the first ad, and can be paged both ways. While scrolling is
 * started it turns to the next page every few seconds.
 */
public class ADBarView extends ViewPager implements Runnable {

	private static final long SCROLL_INTERVAL = 4000;

	public ADBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BasePagerAdapter adapter) {
		super.setAdapter(adapter);
		int count = adapter.getItemCount();
		int start = 0;
		// With 3 ads, Integer.MAX_VALUE / 2 is 1073741823, which leaves remainder 0 mod 3, so
		// start stays there. With 5 ads the remainder 3 moves start to 1073741820. Either way
		// start is a multiple of count, which maps to the first ad.
		if (count > 0 && adapter.getCount() == Integer.MAX_VALUE) {
			start = Integer.MAX_VALUE / 2;
			start -= start % count;
		}
		setCurrentItem(start, false);
	}

	/** Removes the ads. */
	public void reset() {
		super.setAdapter((PagerAdapter) null);
	}

	public void startScroll() {
		// Removing first keeps a repeated start from queuing two timers and doubling the speed.
		removeCallbacks(this);
		postDelayed(this, SCROLL_INTERVAL);
	}

	public void stopScroll() {
		removeCallbacks(this);
	}

	@Override
	public void run() {
		PagerAdapter adapter = getAdapter();
		if (adapter != null && adapter.getCount() > 1) {
			// The modulo wraps a finite adapter from its last page back to the first.
			setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
		}
		postDelayed(this, SCROLL_INTERVAL);
	}
}

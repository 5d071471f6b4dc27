/*
 * Builds the ad pager's pages from a list of ad items. Each page is a newly inflated ad view that
 * gets one item, that item's real index and the shared event listener, and the view is removed
 * from the container when the pager discards it.
 */
package com.belrefen.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.belrefen.home.view.ADItemView;
import com.belrefen.tiku.data.HomeData;
import com.belrefen.util.ui.event.UiEventListener;
import com.ixberix.tiku.cpabzt.R;

import java.util.List;

/**
 * 广告条目的页卡适配器
 * 
 */
public class AdPagerAdapter extends BasePagerAdapter {

	private List<HomeData.AdItem> items;
	private UiEventListener uiEventListener;

	public AdPagerAdapter(List<HomeData.AdItem> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return null == items ? 0 : items.size();
	}

	/**
	 * 添加事件监听
	 * @param uiEventListener
	 */
	public void setUIEventListener(UiEventListener uiEventListener) {
		this.uiEventListener = uiEventListener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ADItemView v = (ADItemView) View.inflate(container.getContext(), R.layout.home_item_ad, null);
		v.setUIEventListener(uiEventListener);
		// The base class may report Integer.MAX_VALUE pages, so the pager position is folded back
		// onto the list: with 3 ads, position 7 gives 7 % 3 = 1, the second ad. An empty list
		// makes getCount 0, so no page is requested.
		int p = position % items.size();
		v.setData(items.get(p), p);
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

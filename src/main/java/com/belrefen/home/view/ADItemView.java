/*
 * setData keeps the ad and starts a Glide load into this view. The view listens to its own clicks
 * and forwards each one to the listener given through setUIEventListener.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.belrefen.tiku.data.HomeData;
import com.belrefen.util.ui.event.UiEventListener;
import com.bumptech.glide.Glide;

/**
 * One page of the ad bar: the ad's picture. A click sends event 254 with the ad.
 */
public class ADItemView extends ImageView implements View.OnClickListener {

	private UiEventListener eventListener;
	private HomeData.AdItem item;

	public ADItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setUIEventListener(UiEventListener listener) {
		eventListener = listener;
	}

	/** Shows the ad; index is its place in the ad list. */
	public void setData(HomeData.AdItem item, int index) {
		this.item = item;
		// Glide cancels a pending load into the same view when a new one starts, so a reused page
		// ends up with the latest ad.
		Glide.with(getContext()).load(item.getImageUrl()).into(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a listener is set; before setData the item sent is null.
		if (eventListener != null) {
			eventListener.onEvent((short) 254, item);
		}
	}
}

/*
 * Turns a subclass's real item count into the pager's count. With looping on, any non-empty list
 * reports Integer.MAX_VALUE so paging seems endless; with looping off, it reports the real count.
 */
package com.belrefen.home.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * 基础分页适配器
 *
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	/** 条目数 */
	public abstract int getItemCount();

	/** 是否关闭无限循环模式 */
	private boolean loopDisabled;

	/**
	 * 设置当前适配器是否关闭无限循环模式
	 * @param loopDisabled
	 */
	public void setLoopDisabled(boolean loopDisabled) {
		this.loopDisabled = loopDisabled;
	}

	@Override
	public final int getCount() {
		int count = getItemCount();
		if (!loopDisabled) {
			if (count == 0) {
				count = 0;
			} else {
				count = Integer.MAX_VALUE;
			}
		}
		return count;
	}
}

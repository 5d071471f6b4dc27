/*
 * Shows a system message's title as the subtitle and its content as the body. Both come from
 * IndexCache.systemInfoItem, which SystemInfoFragment sets before it opens this page. If that
 * field is null when this opens, initView fails. The back button finishes the page, and task
 * results are ignored.
 */
package com.belrefen.index.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.util.IndexCache;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpabzt.R;

/**
 * 系统信息详情
 * 
 */
public class SystemDetailFragment extends BaseFragment implements TaskCallback {

	private TextView detailText;

	@Override
	public void initView() {
		initTitleBar();
		setSubTitle(IndexCache.systemInfoItem.getTitle());

		detailText = (TextView) rootView.findViewById(R.id.tvDetail);
		detailText.setText(IndexCache.systemInfoItem.getContent());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sys_fm_detail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			finish();
			break;
		}
	}

	@Override
	public void onTaskResult(short taskId) {

	}
}

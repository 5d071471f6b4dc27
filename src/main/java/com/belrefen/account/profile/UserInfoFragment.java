/*
 * Shows the project's WeChat code page. initView starts a WeixinCodeRequest with id 1 behind a
 * loading dialog, onTaskResult fills the title and loads the QR image with Glide, and release
 * cancels the request when the view goes away.
 */
package com.belrefen.account.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.home.request.WeixinCodeRequest;
import com.belrefen.util.task.TaskCallback;
import com.bumptech.glide.Glide;
import com.ixberix.tiku.cpabzt.R;

/**
 * 关注微信: the project's WeChat code (WeixinCodeRequest), its image and its title.
 */
public class UserInfoFragment extends BaseFragment implements TaskCallback {

	private WeixinCodeRequest codeTask;

	@Override
	public void initView() {
		initTitleBar();
		setTitle(R.string.home_weixin);
		showLoading();
		// Task id 1 is ORed with the state into the code that onTaskResult receives.
		codeTask = new WeixinCodeRequest(this, (short) 1);
		codeTask.start();
	}

	@Override
	public void onTaskResult(short code) {
		hideLoading();
		// The session-invalid and network states both fall to default and show the generic network
		// error.
		switch (TaskCode.getState(code)) {
		case TaskCode.STATE_OK:
			((TextView) rootView.findViewById(R.id.ac_weixin_title)).setText(codeTask.title);
			Glide.with(this).load(codeTask.qrUrl)
					.into((ImageView) rootView.findViewById(R.id.ac_weixin_code));
			break;
		case TaskCode.STATE_MESSAGE:
			showToast(codeTask.errorMessage);
			break;
		default:
			showToast(R.string.gen_network_error);
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fm_user_info;
	}

	@Override
	public void release() {
		// release runs from PageFragment.onDestroyView, so the request is cancelled together with
		// the views its result would fill.
		DisplayUtil.cancelTasks(codeTask);
	}

	@Override
	public void onClick(View view) {
		// The back button added by initTitleBar carries this listener; its id comes from the
		// shared media resources, not this app's R.
		if (view.getId() == com.belrefen.media.R.id.gen_btn_topleft) {
			finish();
		}
	}
}

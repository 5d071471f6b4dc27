/*
 * Runs the side menu. initView sends the avatar, name and menu entries to one click handler, and
 * onResume refreshes the name and avatar from the account state. The record and note entries open
 * the login screen when nobody is logged in. The more-functions entry starts a request whose
 * result, in onTaskResult, opens the returned app list in a web view. That request is kept in one
 * field, replaced on each click and cancelled when the view is destroyed.
 */
package com.belrefen.home.update;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.home.request.AppListRequest;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpabzt.AccountActivity;
import com.ixberix.tiku.cpabzt.R;
import com.ixberix.tiku.cpabzt.SettingsActivity;
import com.ixberix.tiku.cpabzt.TikuActivity;
import com.ixberix.tiku.cpabzt.WebViewActivity;

/**
 * @ClassName: SlideMenuFragment
 * @Description: 侧滑菜单面板
 * 
 */
public class SlideMenuFragment extends PageFragment implements View.OnClickListener, TaskCallback {

	private TextView usernameView;
	private ImageView avatarView;
	/**
	 * onTaskResult reads this field, so results are read from the most recently started request.
	 */
	private AppListRequest task;

	@Override
	public void initView() {
		super.initView();
		usernameView = (TextView) rootView.findViewById(R.id.usernameText);
		avatarView = (ImageView) rootView.findViewById(R.id.civHead);
		avatarView.setOnClickListener(this);
		usernameView.setOnClickListener(this);
		rootView.findViewById(R.id.tv_slide_record).setOnClickListener(this);
		rootView.findViewById(R.id.tv_slide_note).setOnClickListener(this);
		rootView.findViewById(R.id.tv_slide_setting).setOnClickListener(this);
		rootView.findViewById(R.id.home_tv_more_function).setOnClickListener(this);// 更多功能页面
		rootView.findViewById(R.id.home_tv_weixin).setOnClickListener(this);
	}
	
	@Override
	public void onTaskResult(short taskid) {
		// TaskCode splits the short into the task id and its state.
		short id = TaskCode.getTaskId(taskid);
		short state = TaskCode.getState(taskid);
		switch (id) {
		case 517:
			switch (state) {
			case TaskCode.STATE_OK:
				if (task != null) {
					WebViewActivity.start(task.getAppList(), getActivity());
				}
				break;
			case TaskCode.STATE_MESSAGE:
				showToast(task.errorMessage);
				break;
			// After a session-invalid result the account is logged out and a fresh request with
			// the same id is started, whose result comes back through this method.
			case TaskCode.STATE_SESSION_INVALID:
				showToast(com.belrefen.media.R.string.gen_logout);
				AccountManager.getInstance().logout(activity);
				task = new AppListRequest(this, (short) 517);
				task.start();
				break;
			default:
				showToast(com.belrefen.media.R.string.gen_network_error);
				break;
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.home_fm_slider_left;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.civHead:
		case R.id.usernameText:
			// The profile, record and note entries all send a logged-out user to the account
			// screen with code 1; a logged-in user gets code 16 here.
			if (!AccountManager.getInstance().isLoggedIn()) {
				AccountActivity.start(activity, (short) 1);
			} else {
				AccountActivity.start(activity, (short) 16);
			}
			break;
		case R.id.tv_slide_record:
			if (!AccountManager.getInstance().isLoggedIn()) {
				AccountActivity.start(activity, (short) 1);
			} else {
				TikuActivity.start(activity, (short) 151);
			}
			break;
		case R.id.tv_slide_note:
			if (!AccountManager.getInstance().isLoggedIn()) {
				AccountActivity.start(activity, (short) 1);
			} else {
				TikuActivity.start(activity, (short) 203);
			}
			break;
		case R.id.tv_slide_setting:
			// Settings and the weixin entry open without any login check.
			SettingsActivity.start(activity, (short) 1);
			break;
		case R.id.home_tv_more_function:
			task = new AppListRequest(this, (short) 517);
			task.start();
			break;
		case R.id.home_tv_weixin:
			AccountActivity.start(activity, (short) 19);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the pending app-list request along with the view.
		DisplayUtil.cancelTasks(task);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The name is read on every resume, so account changes show whenever the menu comes back
		// into view.
		String userName = AccountManager.getInstance().getName();
		// An empty name shows the not-logged-in text and the default avatar. Otherwise Glide loads
		// the avatar URL and uses the default image while loading and on error.
		if ("".equals(userName)) {
			usernameView.setText(getResources().getString(R.string.ac_no_login));
			avatarView.setImageDrawable(getResources().getDrawable(com.belrefen.media.R.drawable.ac_default_avatar));
		} else {
			usernameView.setText(userName);
			Glide.with(this).load(AccountManager.getInstance().getAvatarUrl())
					.placeholder(com.belrefen.media.R.drawable.ac_default_avatar)
					.error(com.belrefen.media.R.drawable.ac_default_avatar).into(avatarView);
		}
	}
}

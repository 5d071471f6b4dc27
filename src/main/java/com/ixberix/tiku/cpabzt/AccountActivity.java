/*
 * Hosts the account pages in one fragment activity. The login, registration, password, profile,
 * city, agreement and user info pages are each picked by a short page id. start and createIntent
 * put that id into the "KEY" extra, and createFragment maps an id to a new fragment. One UI event
 * is handled here by opening a page of CustomDialogActivity.
 */
package com.ixberix.tiku.cpabzt;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.account.profile.AgreementFragment;
import com.belrefen.account.profile.CityFragment;
import com.belrefen.account.profile.ForgetPasswordFragment;
import com.belrefen.account.profile.LoginFragment;
import com.belrefen.account.profile.PersonalInfoFragment;
import com.belrefen.account.profile.RegisterFragment;
import com.belrefen.account.profile.ResetPasswordFragment;
import com.belrefen.account.profile.SetPassFragment;
import com.belrefen.account.profile.UserInfoFragment;
import com.belrefen.account.profile.UsernameFragment;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.util.ui.event.UiEventListener;

public class AccountActivity extends AbsFragmentActivity implements
		UiEventListener {

	public static boolean enabled = false;

	/**
	 * Set to this activity only when the login or agreement page is created, and never cleared in
	 * this class, so it holds the last such activity.
	 */
	private static Activity act = null;

	/**
	 * The page id is stored as a short, so it must be read back with the short getter. For
	 * example, start(activity, (short) 1) opens the login page.
	 */
	public static final Intent createIntent(Activity activity, short page) {
		Intent intent = new Intent();
		intent.putExtra("KEY", page);
		intent.setClass(activity, AccountActivity.class);
		return intent;
	}

	public static final void start(Activity activity, short page) {
		activity.startActivity(createIntent(activity, page));
	}

	@Override
	protected Fragment createFragment(short pageId) {
		PageFragment fragment = null;
		// Ids not listed here leave the fragment null; what happens then is decided by the base
		// class.
		switch (pageId) {
		case 1: // 登陆
			act = this;
			fragment = new LoginFragment();
			break;
		case 2: // 注册页
			fragment = new RegisterFragment();
			break;
		case 3: // 忘记密码
			fragment = new ForgetPasswordFragment();
			break;
		case 12: // 设置用户名
			fragment = new UsernameFragment();
			break;
		case 13: // 设置城市
			fragment = new CityFragment();
			break;
		case 14: // 重置密码
			fragment = new ResetPasswordFragment();
			break;
		case 15: // 设置密码
			fragment = new SetPassFragment();
			break;
		case 16: // 完善资料
			fragment = new PersonalInfoFragment();
			break;
		case 20: // 协议
			act = this;
			fragment = new AgreementFragment();
			break;
		case 19: // 个人信息
			fragment = new UserInfoFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public void onEvent(short event, Object... param) {
		switch (event) {
		case 106:
			// Event 106 opens CustomDialogActivity page 8, which creates an ExerciseFragment;
			// every other event is ignored.
			CustomDialogActivity.start(this, (short) 8);
			break;
		}
	}

}

/*
 * Runs the phone-and-password login screen. initView builds the title bar, styles the fields and
 * the login button, and prefills the last used phone. A login click validates the input and starts
 * a LoginTask, whose result comes back through onTaskResult as type 1. On success the account is
 * stored globally, files queued for that user go to an upload task, and the page closes. release
 * cancels a running login.
 */
package com.belrefen.account.profile;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.LoginTask;
import com.belrefen.account.task.UploadTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.TaskQueue;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.framework.TitleBarUtil;
import com.belrefen.db.UserPreferences;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.cpabzt.AccountActivity;
import com.ixberix.tiku.cpabzt.R;

import java.io.File;

public class LoginFragment extends PageFragment implements View.OnClickListener,
		TaskCallback {

	private ErasableEditText accountEdit;
	private EditText passwordEdit;
	private Button forgetButton;
	/**
	 * Holds the latest login request. onTaskResult reads its status, account and message, and
	 * release cancels it.
	 */
	protected LoginTask task;

	private void showToast(String str) {
		StatisticsUtil.showToast(activity, str);
	}

	@Override
	public void initView() {
		super.initView();

		RelativeLayout layout = (RelativeLayout) rootView
				.findViewById(com.belrefen.tiku.R.id.titleLayout);
		TextView titleText = (TextView) layout.findViewById(com.belrefen.tiku.R.id.titleText);
		// On KITKAT and later, top_view gets the status bar height as its height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View topView = (View) rootView.findViewById(R.id.top_view);
			topView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		}
		titleText.setText(R.string.ac_login);
		TextView rightText = TitleBarUtil.createTextButton(activity, layout,
				R.string.ac_register);
		rightText.setOnClickListener(this);

		ImageView backIv = TitleBarUtil.createIconButton(activity, layout,
				com.belrefen.tiku.R.drawable.back);
		backIv.setOnClickListener(this);

		accountEdit = (ErasableEditText) rootView
				.findViewById(R.id.identifyEditText);
		accountEdit.setHintTextColor(0x99ffffff);
		passwordEdit = (EditText) rootView.findViewById(R.id.passwdEditText);
		passwordEdit.setHintTextColor(0x99ffffff);
		TextView loginBtn = (TextView) rootView.findViewById(R.id.loginBtn);
		StateListDrawable drawable = new StateListDrawable();
		GradientDrawable normalBg = new GradientDrawable();
		normalBg.setStroke(1, getResources().getColor(com.belrefen.media.R.color.white));
		normalBg.setCornerRadius(AppUtils.density * 20);
		GradientDrawable pressedBg = new GradientDrawable();
		pressedBg.setColor(getResources().getColor(
				com.belrefen.media.R.color.app_main_color));
		pressedBg.setStroke(1, getResources().getColor(com.belrefen.media.R.color.white));
		pressedBg.setCornerRadius(AppUtils.density * 20);
		// The pressed state must be added before the empty state set. A StateListDrawable uses the
		// first entry that matches, and an empty set matches every state, so pressedBg would
		// otherwise never show.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
		drawable.addState(new int[] {}, normalBg);
		loginBtn.setOnClickListener(this);
		loginBtn.setBackgroundDrawable(drawable);
		forgetButton = (Button) rootView.findViewById(R.id.forgetPasswdBtn);
		forgetButton.setTextColor(0x99ffffff);
		forgetButton.setOnClickListener(this);
		// The account field is prefilled only when a last phone is stored; an empty or null value
		// leaves it blank.
		String lastPhone = UserPreferences.getLastPhone(activity);
		if (!TextUtils.isEmpty(lastPhone)) {
			accountEdit.setText(lastPhone);
		}
	}

	protected void login(String phone, String pwd) {
		showLoading();
		String device = DisplayUtil.getDeviceId(activity);
		// Type 1 tags this request so onTaskResult can tell its result apart.
		task = new LoginTask(phone, pwd, device, this, (short) 1);
		task.start();
	}

	@Override
	public void onTaskResult(short taskType) {
		AccountActivity.enabled = false;
		switch (taskType) {
		case 1:
			hideLoading();
			if (task != null) {
				// Status 100 counts as success. Any other status shows the task's message as a
				// toast.
				if (task.getStatus() == 100) {
					AccountManager account = task.getAccount();
					if (account == null) {
						showToast(R.string.ac_err_no_id);
					} else {// login success
						ExamState.getInstance().dirty = true;
						// The account is set before getUid is read, so the queued files fetched
						// next belong to the user who just logged in.
						AccountManager.getInstance().setAccount(activity,
								account);
						File[] files = TaskQueue.getFiles(activity,
								AccountManager.getInstance().getUid());
						// The upload runs with type 4096 and a null callback, so its result does
						// not come back to this fragment.
						UploadTask uTask = new UploadTask(files,
								(short) 4096, null);
						uTask.activity = activity;
						uTask.start();
						finish();
					}
				} else {
					showToast(task.getMessage());
				}
			}
			break;
		// Any other type only dismisses the loading indicator.
		default:
			hideLoading();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_login;
	}

	@Override
	public void release() {
		DisplayUtil.cancelTasks(task);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			DisplayUtil.hideKeyboard(activity);
			finish();
			break;
		case com.belrefen.media.R.id.gen_btn_topright:
			AccountActivity.start(activity, (short) 2);
			finish();
			break;
		case R.id.loginBtn:
			String phone = accountEdit.getText().toString().trim();
			String pwd = passwordEdit.getText().toString().trim();
			// Checks run in order. An empty phone fails first; then the trimmed password must be 6
			// to 20 characters. For example, 5 or 21 characters show the password error and no
			// task starts.
			if (TextUtils.isEmpty(phone)) {
				showToast(R.string.ac_err_no_id);
			} else if (TextUtils.isEmpty(pwd) || pwd.length() < 6
					|| pwd.length() > 20) {
				showToast(R.string.ac_err_passwd);
			} else {
				login(phone, pwd);
			}
			break;
		case R.id.forgetPasswdBtn:
			// Unlike the register button, this opens the next screen without finishing the login
			// page.
			AccountActivity.start(activity, (short) 3);
			break;
		default:
			break;
		}
	}
}

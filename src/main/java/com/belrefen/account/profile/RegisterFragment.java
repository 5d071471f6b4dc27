/*
 * Runs the registration screen in two steps. A send-code click with a valid phone disables the
 * send button, starts a 60-second CodeCountDownTimer that relabels it each second, and sends an
 * AuthCodeTask (type 7) whose token is kept on success. A register click validates all four fields
 * and sends a RegisterTask (type 8) with that token. After a successful registration the account
 * is stored, and run, posted on the root view, opens the account screen with key 16 and closes
 * this page. release cancels both tasks and the timer.
 */
package com.belrefen.account.profile;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.AuthCodeTask;
import com.belrefen.account.task.RegisterTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.framework.TitleBarUtil;
import com.belrefen.tiku.question.ExerciseFragment;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.cpabzt.AccountActivity;
import com.ixberix.tiku.cpabzt.R;

public class RegisterFragment extends PageFragment implements View.OnClickListener,
		TaskCallback, Runnable {

	private TextView sendCodeBtn;
	private Button registerBtn;
	private ErasableEditText phoneEdit, codeEdit, usernameEdit, passwdEdit;
	private RegisterTask registerTask;
	private AuthCodeTask sendCodeTask;
	/**
	 * Holds the current countdown. Each send-code click replaces it, and stopTimer cancels it.
	 */
	private CodeCountDownTimer timer;
	/**
	 * Holds the token from the last successful code request. It stays null until one succeeds and
	 * is passed to RegisterTask.
	 */
	private String token;

	private void showToast(String str) {
		StatisticsUtil.showToast(activity, str);
	}

	private void register(String phone, String code, String username,
			String password) {
		showLoading();
		registerTask = new RegisterTask(phone, code, username, password, token,
				this, (short) 8);
		registerTask.start();
	}

	private void sendCode(String phone) {
		// The button stays disabled until the timer finishes or the code request fails.
		sendCodeBtn.setEnabled(false);
		timer = new CodeCountDownTimer(60000, 1000);
		timer.start();
		sendCodeTask = new AuthCodeTask(phone, 1, this, (short) 7);
		sendCodeTask.start();
	}

	private void stopTimer() {
		// The null check lets release and a failed request call this before any code was sent.
		if (timer != null) {
			timer.cancel();
		}
	}

	private class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeBtn.setText(R.string.ac_send_code);
			sendCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, rounded down by integer division: 59,400 ms shows 59.
			int count = (int) (millisUntilFinished / 1000);
			sendCodeBtn.setText(getString(R.string.ac_send_code_count, count));
		}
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
		titleText.setText(R.string.ac_register);
		TextView loginBtn = TitleBarUtil.createTextButton(activity, layout,
				R.string.ac_login);
		loginBtn.setOnClickListener(this);
		ImageView backIv = TitleBarUtil.createIconButton(activity, layout,
				com.belrefen.tiku.R.drawable.back);
		backIv.setOnClickListener(this);
		sendCodeBtn = (TextView) rootView.findViewById(R.id.sendCodeBtn);
		sendCodeBtn.setOnClickListener(this);
		StateListDrawable drawable = new StateListDrawable();
		GradientDrawable normalBg = new GradientDrawable();
		normalBg.setStroke(1, getResources().getColor(com.belrefen.media.R.color.white));
		normalBg.setCornerRadius(AppUtils.density * 12);
		GradientDrawable pressedBg = new GradientDrawable();
		pressedBg.setColor(getResources().getColor(
				com.belrefen.media.R.color.app_main_color));
		pressedBg.setStroke(1, getResources().getColor(com.belrefen.media.R.color.white));
		pressedBg.setCornerRadius(AppUtils.density * 12);
		// Pressed must come first, since a StateListDrawable takes the first matching entry and
		// the empty set matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
		drawable.addState(new int[] {}, normalBg);
		sendCodeBtn.setBackgroundDrawable(drawable);
		registerBtn = (Button) rootView.findViewById(R.id.registerBtn);
		registerBtn.setOnClickListener(this);
		rootView.findViewById(R.id.tv_agree_btn).setOnClickListener(this);
		StateListDrawable drawable2 = new StateListDrawable();
		GradientDrawable normalBg2 = new GradientDrawable();
		normalBg2.setStroke(1, getResources().getColor(com.belrefen.media.R.color.white));
		// The register button gets a corner radius of 20 and the send-code button 12, both
		// multiplied by AppUtils.density.
		normalBg2.setCornerRadius(20 * AppUtils.density);
		GradientDrawable pressedBg2 = new GradientDrawable();
		pressedBg2.setColor(getResources().getColor(
				com.belrefen.media.R.color.app_main_color));
		pressedBg2.setStroke(1, getResources().getColor(com.belrefen.media.R.color.white));
		pressedBg2.setCornerRadius(20 * AppUtils.density);
		drawable2.addState(new int[] { android.R.attr.state_pressed }, pressedBg2);
		drawable2.addState(new int[] {}, normalBg2);
		registerBtn.setBackgroundDrawable(drawable2);
		phoneEdit = (ErasableEditText) rootView
				.findViewById(R.id.phoneEditText);
		codeEdit = (ErasableEditText) rootView.findViewById(R.id.codeEditText);
		usernameEdit = (ErasableEditText) rootView
				.findViewById(R.id.usernameEditText);
		passwdEdit = (ErasableEditText) rootView.findViewById(R.id.passwdEditText);
		phoneEdit.setHintTextColor(0x99ffffff);
		codeEdit.setHintTextColor(0x99ffffff);
		usernameEdit.setHintTextColor(0x99ffffff);
		passwdEdit.setHintTextColor(0x99ffffff);
	}

	@Override
	public void onTaskResult(short taskType) {
		// Every result sets the static AccountActivity.enabled flag to true before the type is
		// examined.
		AccountActivity.enabled = true;
		switch (taskType) {
		case 7:
			showToast(sendCodeTask.getMessage());
			if (sendCodeTask != null) {
				// A failed request resets the label, re-enables the button and cancels the
				// countdown at once, so the user can retry without waiting the full 60 seconds.
				if (sendCodeTask.getStatus() != 100) {
					sendCodeBtn.setText(R.string.ac_send_code);
					sendCodeBtn.setEnabled(true);
					stopTimer();
				} else {
					token = sendCodeTask.getToken();
				}
			}
			break;
		case 8:
			hideLoading();
			if (registerTask != null) {
				// Only status 100 leads to reading the account. A null account then shows the
				// no-id error instead.
				if (registerTask.getStatus() == 100) {
					AccountManager account = registerTask.getAccount();
					if (account != null) {
						ExerciseFragment.pageType = 5;
						sendEvent((short) 106);
						AccountManager.getInstance().setAccount(activity,
								account);
						// open the next page after a short delay
						rootView.postDelayed(this, 1200);
					} else 
					{
						showToast(R.string.ac_err_no_id);
						
					}
				} else {
					showToast(registerTask.getMessage());
				}
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_register;
	}

	@Override
	public void release() {
		// Cancels any running requests and the countdown, so the timer stops relabelling the
		// button after release.
		DisplayUtil.cancelTasks(registerTask, sendCodeTask);
		stopTimer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			DisplayUtil.hideKeyboard(activity);
			finish();
			break;
		case com.belrefen.media.R.id.gen_btn_topright:
			AccountActivity.start(activity, (short) 1);
			finish();
			break;
		case R.id.sendCodeBtn:
			String mobile = phoneEdit.getText().toString().trim();
			// Only a phone accepted by DisplayUtil.isValidPhone starts a request and the
			// countdown.
			if (DisplayUtil.isValidPhone(mobile)) {
				sendCode(mobile);
			} else {
				showToast(R.string.ac_err_phone);
			}
			break;
		case R.id.registerBtn:
			String phone = phoneEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			String username = usernameEdit.getText().toString().trim();
			String pwd = passwdEdit.getText().toString().trim();
			// Checks stop at the first failure: password 6 to 12 characters, then a valid phone,
			// then a non-empty code, then a username longer than 3 characters. For example,
			// username "abc" fails because 3 is not greater than 3.
			if (pwd.length() < 6 || pwd.length() > 12) {
				showToast(R.string.ac_err_passwd);
			} else if (!DisplayUtil.isValidPhone(phone)) {
				showToast(R.string.ac_err_phone);
			} else if (TextUtils.isEmpty(code)) {
				showToast(R.string.ac_err_code);
			} else if (TextUtils.isEmpty(username) || username.length() <= 3) {
				showToast(R.string.ac_err_username);
			} else {
				register(phone, code, username, pwd);
			}
			break;
		case R.id.tv_agree_btn:
			// Opens the account screen with key 20 while leaving this page open.
			AccountActivity.start(activity, (short) 20);
			break;

		default:
			break;
		}
	}

	@Override
	public void run() {
		Intent intent = new Intent();
		intent.putExtra("KEY", (short) 16);
		intent.putExtra("from_regist", true);
		intent.setClass(activity, AccountActivity.class);
		startActivity(intent);
		finish();
	}
}

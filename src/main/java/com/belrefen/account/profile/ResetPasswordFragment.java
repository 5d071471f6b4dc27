/*
 * Links a phone number to the account through a verification code. A send-code click with a valid
 * phone starts a 60-second countdown on the button and an AuthCodeTask (type 1), whose token is
 * kept on success. A bind click validates the phone and code and sends a BindMobileTask (type 2)
 * with that token. On success the phone is saved into AccountManager and persisted before the page
 * closes.
 */
package com.belrefen.account.profile;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.AuthCodeTask;
import com.belrefen.account.task.BindMobileTask;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.cpabzt.R;

public class ResetPasswordFragment extends BaseFragment implements TaskCallback {

	private ErasableEditText phoneEdit, codeEdit;
	private Button sendCodeBtn;
	private BindMobileTask bindTask;
	private AuthCodeTask sendCodeTask;
	private String phone;
	/**
	 * Null until a code request succeeds; it is passed as is to BindMobileTask.
	 */
	private String token;
	private CodeCountDownTimer timer;

	private void sendCode(String phone) {
		sendCodeBtn.setEnabled(false);
		timer = new CodeCountDownTimer(60000, 1000);
		timer.start();
		sendCodeTask = new AuthCodeTask(phone, 1, this, (short) 1);
		sendCodeTask.start();
	}

	private void stopTimer() {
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
			// Integer division rounds down: 42,700 ms left shows 42.
			int count = (int) (millisUntilFinished / 1000);
			sendCodeBtn.setText(getString(R.string.ac_send_code_count, count));
		}
	}

	@Override
	public void initView() {
		phoneEdit = (ErasableEditText) rootView.findViewById(R.id.metPhone);
		codeEdit = (ErasableEditText) rootView.findViewById(R.id.et_auth_code);
		sendCodeBtn = (Button) rootView.findViewById(R.id.bt_send_code);
		sendCodeBtn.setOnClickListener(this);
		rootView.findViewById(R.id.bt_bind).setOnClickListener(this);
		setTitle(R.string.mobile_bind);
		initTitleBar();
	}

	@Override
	public void onTaskResult(short taskType) {
		switch (taskType) {
		case 1:
			showToast(sendCodeTask.getMessage());
			if (sendCodeTask != null) {
				// A failed request restores the label, re-enables the button and cancels the
				// countdown, so another code can be requested right away.
				if (sendCodeTask.getStatus() != 100) {
					sendCodeBtn.setText(R.string.ac_send_code);
					sendCodeBtn.setEnabled(true);
					stopTimer();
				} else {
					token = sendCodeTask.getToken();
				}
			}
			break;
		case 2:
			hideLoading();
			showToast(bindTask.getMessage());
			// The message toast shows either way. Only on status 100 is the phone last read by
			// onClick stored as the mobile number and the manager persisted.
			if (bindTask.getStatus() == 100) {
				AccountManager manager = AccountManager.getInstance();
				manager.setMobile(phone);
				UserPreferences.save(activity, manager);
				finish();
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_mobile_bind;
	}

	@Override
	public void release() {
		DisplayUtil.cancelTasks(bindTask, sendCodeTask);
		stopTimer();
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, before the button is known, so the phone field
		// holds the value the bind result later stores.
		phone = phoneEdit.getEditableText().toString().trim();
		String code = codeEdit.getEditableText().toString().trim();
		switch (v.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			DisplayUtil.hideKeyboard(activity);
			finish();
			break;
		case R.id.bt_send_code:
			if (DisplayUtil.isValidPhone(phone)) {
				sendCode(phone);
			} else {
				showToast(R.string.ac_err_phone);
			}
			break;
		case R.id.bt_bind:
			DisplayUtil.hideKeyboard(activity);
			// Checks run in order: empty phone, then invalid phone, then empty code. Each shows
			// its own toast, and no task starts.
			if (phone.length() <= 0) {
				showToast(R.string.ac_err_fill_info);
			} else if (!DisplayUtil.isValidPhone(phone)) {
				showToast(R.string.ac_err_phone);
			} else if (code.length() <= 0) {
				showToast(R.string.ac_err_fill_info);
			} else {
				showLoading();
				// The trimmed code is what gets sent.
				String code2 = codeEdit.getText().toString().trim();
				bindTask = new BindMobileTask(phone, code2, token, this,
						(short) 2);
				bindTask.start();
			}
			break;

		default:
			break;
		}
	}
}

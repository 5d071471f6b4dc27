/*
 * Changes the password. The finish button validates the three fields and sends a PasswordTask
 * tagged 4660. The result handler toasts the server message and closes the page when the status is
 * 100.
 */
package com.belrefen.account.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrefen.account.task.PasswordTask;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpabzt.R;

public class SetPassFragment extends BaseFragment implements TaskCallback {

	private EditText currentPassEdit, newPassEdit, repeatPassEdit;
	private PasswordTask passTask;

	@Override
	public void initView() {
		setTitle(R.string.set_pass);
		initTitleBar();
		currentPassEdit = (EditText) rootView.findViewById(R.id.et_pass);
		newPassEdit = (EditText) rootView.findViewById(R.id.et_newpass);
		repeatPassEdit = (EditText) rootView.findViewById(R.id.et_repass);
		rootView.findViewById(R.id.finish).setOnClickListener(this);
	}
	
	@Override
	public void onTaskResult(short taskType) {
		switch (taskType) {
		case 4660:
			showToast(passTask.getMessage());
			// On any other status the page stays open, so the user can correct the fields.
			if (passTask.getStatus() == 100) {
				finish();
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_set_pass;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			DisplayUtil.hideKeyboard(activity);
			finish();
			break;
		case R.id.finish:
			DisplayUtil.hideKeyboard(activity);
			String oldPass = currentPassEdit.getText().toString().trim();
			String newPass = newPassEdit.getText().toString().trim();
			String repeatPass = repeatPassEdit.getText().toString().trim();
			// Checks stop at the first failure: empty current password, new password under 6
			// characters with no upper limit here, new equal to current, then a repeat that
			// differs. For example, "12345" as the new password fails.
			if (TextUtils.isEmpty(oldPass)) {
				showToast(R.string.ac_err_passwd);
			} else if (TextUtils.isEmpty(newPass) || newPass.length() < 6) {
				showToast(R.string.ac_err_passwd);
			} else if (oldPass.equals(newPass)) {
				showToast(R.string.new_old_pass_differ);
			} else if (!newPass.equals(repeatPass)) {
				showToast(R.string.two_pass_differ);
			} else {
				passTask = new PasswordTask(oldPass, newPass, this, (short) 4660);
				passTask.start();
			}
			break;
		}
	}
}

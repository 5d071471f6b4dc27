/*
 * Edits the display name. onViewCreated binds the field and the save button and sets up the title
 * bar, and initView prefills the current name. Save sends a NameUploadTask; a successful result
 * updates and persists AccountManager.
 */
package com.belrefen.account.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.NameUploadTask;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.cpabzt.R;

public class UsernameFragment extends BaseFragment implements TaskCallback {

	private ErasableEditText nameEdit;
	private NameUploadTask saveTask;

	@Override
	public void initView() {
		AccountManager manager = AccountManager.getInstance();
		// Relies on nameEdit having been assigned in onViewCreated; it is null before that.
		nameEdit.setText(manager.getName());
	}

	@Override
	public void onTaskResult(short taskType) {
		hideLoading();
		switch (taskType) {
		case 1:
			// On status 100 the name returned by the task, not the field text, is stored and saved
			// with UserPreferences before the page closes.
			if (saveTask.status == 100) {
				showToast(saveTask.message);
				AccountManager.getInstance().setName(saveTask.name);
				UserPreferences.save(activity, AccountManager.getInstance());
				finish();
			} else {
				showToast(saveTask.message);
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_name;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			DisplayUtil.hideKeyboard(activity);
			finish();
			break;
		case R.id.save:
			DisplayUtil.hideKeyboard(activity);
			// The name is not trimmed, so spaces count toward the 3 to 20 character limit. For
			// example, "ab " passes with length 3.
			String name = nameEdit.getText().toString();
			if (TextUtils.isEmpty(name) || name.length() < 3
					|| name.length() > 20) {
				showToast(R.string.ac_err_username);
			} else {
				showLoading();
				saveTask = new NameUploadTask(name, this, (short) 1);
				saveTask.start();
			}
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		nameEdit = (ErasableEditText) view.findViewById(R.id.et_name);
		view.findViewById(R.id.save).setOnClickListener(this);
		setTitle(getString(R.string.ac_name));
		initTitleBar();
	}
}

/*
 * Drives the settings screen: push switch, cache size and clearing, hotline call, update check,
 * system messages, feedback and logout. initView wires the menu rows, reconciles the push setting
 * with home data, and starts a hotline task and a cache-size task. Results come back by two paths.
 * onCacheResult tells the size scan (step 4096) from clearing (step 8192) by the step value, and
 * onTaskResult handles the hotline (2) and update check (3838) by the id that TaskCode.getTaskId
 * extracts. onResume refreshes the unread count and the update badge each time the screen shows,
 * and release cancels the tasks.
 */
package com.belrefen.setting.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SlideSwitcher;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.FileUtil;
import com.belrefen.common.util.PrefsUtil;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.setting.task.CacheTask;
import com.belrefen.setting.task.HotlineTask;
import com.belrefen.setting.task.PushTask;
import com.belrefen.tiku.data.HomeData;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.EventDispatcher;
import com.ixberix.tiku.cpabzt.AccountActivity;
import com.ixberix.tiku.cpabzt.IndexActivity;
import com.ixberix.tiku.cpabzt.R;
import com.ixberix.tiku.cpabzt.SettingsActivity;
import com.umeng.message.PushAgent;

import java.io.File;

public class SettingFragment extends BaseFragment
		implements
			SlideSwitcher.OnSlideListener,
			CacheTask.CacheListener,
			TaskCallback {

	/**
	 * Rows that share the onClick handler; the logout button is registered on its own.
	 */
	private int[] menuIds = {R.id.st_sysem_message, R.id.st_clear_cache,
			R.id.st_feedback, R.id.st_hotline, R.id.st_update};
	private Button logoutButton;
	private PushTask pushTask;
	private CacheTask cacheTask;
	private CacheTask clearCacheTask;
	private HotlineTask hotlineTask;

	private TextView cacheSizeText, versionText, hotlineText, msgCountText;

	private SlideSwitcher pushSwitch;
	/**
	 * Stays null until the hotline task reports, and while it is null, tapping the hotline row
	 * does nothing.
	 */
	private String hotlineNumber;
	private HomeData msgInfo;

	private View updateTag;

	@Override
	protected int getLayoutId() {
		return R.layout.st_fm_index;
	}

	@Override
	public void initView() {
		initTitleBar();
		setTitle(getString(R.string.st_title));
		logoutButton = (Button) rootView.findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);
		// A user who is not logged in gets no logout button.
		if (!AccountManager.getInstance().isLoggedIn()) {
			logoutButton.setVisibility(View.GONE);
		}

		pushSwitch = (SlideSwitcher) rootView.findViewById(R.id.switch_btn);
		pushSwitch.setSlideListener(this);

		// The home data value wins over the stored push setting when they differ
		boolean open = PrefsUtil.getBoolean(activity, "open_push", true);
		if(HomeDataManager.getInstance().getHomeData(activity) != null){
			boolean homeDataOpen = HomeDataManager.getInstance().getHomeData(activity).isPushOpen();
			if(open != homeDataOpen){
				// Writes the home data value back, so later reads of the preference agree with it.
				PrefsUtil.putBoolean(activity, "open_push", homeDataOpen);
				open = homeDataOpen;
			}
		}
		pushSwitch.setOpen(open);
		
		for (int id : menuIds) {
			rootView.findViewById(id).setOnClickListener(this);
		}

		hotlineText = (TextView) rootView.findViewById(R.id.hotline_text);
		msgCountText = (TextView) rootView.findViewById(R.id.msg_count_text);
		cacheSizeText = (TextView) rootView.findViewById(R.id.cache_size_text);
		versionText = (TextView) rootView.findViewById(R.id.tv_version_code);

		String curVersion = DisplayUtil.getVersionName(activity);
		if (AppConfig.isTest) {
			curVersion += " (Test Version)";
		}
		versionText.setText(curVersion);

		hotlineTask = new HotlineTask(this, (short) 2);
		hotlineTask.start();

		// Shows whatever the task holds right after start; hotlineNumber is only set in
		// onTaskResult.
		hotlineText.setText(hotlineTask.getHotline());

		// The size scan covers the app, cache and data directories, while clearing at
		// st_clear_cache removes only the temp and cache directories.
		File[] files = {FileUtil.getAppDir(activity, ""), FileUtil.getCacheDir(activity, ""),
				FileUtil.getDataDir(activity, "")};
		// Step 4096 is handed back to onCacheResult, which marks this as the size scan.
		cacheTask = new CacheTask(files, (short) 4096, SettingFragment.this);
		cacheTask.start();
		
		updateTag = rootView.findViewById(R.id.vw_tag_update_apk);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back button's id comes from another module's R class.
			case com.belrefen.media.R.id.gen_btn_topleft :
				finish();
				break;
			case R.id.st_sysem_message :
				// Messages need a login, so users who are not logged in go to the account screen
				// instead.
				if (AccountManager.getInstance().isLoggedIn()) {
					IndexActivity.start(activity, (short) 5);
				} else {
					AccountActivity.start(activity, (short) 1);
				}
				break;
			case R.id.st_clear_cache :
				File[] files = {FileUtil.getTempDir(activity, ""),
						FileUtil.getCacheDir(activity, "") };
				clearCacheTask = new CacheTask(files, (short) 8192, SettingFragment.this);
				clearCacheTask.start();
				break;
			case R.id.st_update :
				// When an update is already known, the dialog opens at once. Otherwise a check
				// starts and this fragment registers under 3838, and onTaskResult closes the
				// loading view and answers.
				if(EventDispatcher.getInstance().updateAvailable){
					EventDispatcher.getInstance().showUpdateDialog(activity);
				}else{
					showLoading();
					EventDispatcher.getInstance().checkUpdate(activity);
					EventDispatcher.getInstance().register(this, (short) 3838);
				}
				break;
			case R.id.st_feedback :
				// Feedback also needs a login first.
				if (!AccountManager.getInstance().isLoggedIn()) {
					AccountActivity.start(activity, (short) 1);
				} else {
					SettingsActivity.start(activity, (short) 2);
				}
				break;
			case R.id.st_hotline :
				if (hotlineNumber != null)
					showHotlineDialog();
				break;
			case R.id.logout :
				showLogoutDialog();
				break;
			default :
				break;
		}
	}

	@Override
	public void onPushSwitched(SlideSwitcher switcher, boolean open) {
		// The chosen state is sent as "2" for on and "1" for off, and it is also saved so that
		// initView restores it.
		if (open) {
			pushTask = new PushTask(this, (short) 1, "2");
			pushTask.start();
			PrefsUtil.putBoolean(activity, "open_push", true);
			PushAgent.getInstance(activity);
		} else {
			pushTask = new PushTask(this, (short) 1, "1");
			pushTask.start();
			PrefsUtil.putBoolean(activity, "open_push", false);
			PushAgent.getInstance(activity);
		}
	}

	@Override
	public void onCacheResult(short stepSize) {
		switch (stepSize) {
			case 4096 :
				cacheSizeText.setText(FileUtil.formatSize(cacheTask.totalSize));
				break;
			case 8192 :
				// After clearing, the label is set to "0K" directly rather than by rescanning.
				cacheSizeText.setText("0K");
				showToast(R.string.st_clear_cache_end);
				break;
			default :
				break;
		}
	}

	private void showLogoutDialog() {
		new ConfirmDialog().setMessage(getString(R.string.ac_logout_tips)).setListener(
				new ConfirmDialog.OnDialogListener() {
					@Override
					public void onCancel() {

					}

					@Override
					public void onConfirm(Object... obj) {
						// The login change is flagged and posted as event 3 before finish closes
						// the screen.
						AccountManager.getInstance().logout(activity);
						AccountManager.getInstance().loginChanged = true;
						EventDispatcher.getInstance().post(3, false);
						finish();
					}
				}).show(getChildFragmentManager());
	}

	private void showHotlineDialog() {
		new ConfirmDialog().setMessage(getString(R.string.ac_hotline_tips, hotlineNumber)).setListener(
				new ConfirmDialog.OnDialogListener() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onConfirm(Object... obj) {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which on Android needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + hotlineNumber));
						startActivity(intent);
					}
				}).show(getChildFragmentManager());
	}

	@Override
	public void onTaskResult(short taskId) {
		// Cases 2 and 3838 match the ids passed at the hotline task start and at the update
		// registration.
		switch (TaskCode.getTaskId(taskId)) {
			case 2 :
				// Setting hotlineNumber here is what lets the hotline row open its dialog.
				hotlineNumber = hotlineTask.getHotline();
				hotlineText.setText(hotlineTask.getHotline());
				break;
			case 3838:
				// Pairs with the showLoading called when the update check started.
				hideLoading();
				if(EventDispatcher.getInstance().updateAvailable){
					EventDispatcher.getInstance().showUpdateDialog(activity);
				}else{
					showToast(R.string.new_version_currnet);
				}
				break;
			default :
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume, so the count is current after returning from another screen;
		// appending "" turns the number into text.
		msgInfo = HomeDataManager.getInstance().getHomeData(activity);
		if (msgInfo != null && msgInfo.getUnreadCount() > 0) {
			msgCountText.setVisibility(View.VISIBLE);
			msgCountText.setText(msgInfo.getUnreadCount() + "");
		} else {
			msgCountText.setVisibility(View.GONE);
		}
		
		if(EventDispatcher.getInstance().updateAvailable){
			updateTag.setVisibility(View.VISIBLE);
		}else{
			updateTag.setVisibility(View.GONE);
		}
	}

	@Override
	public void release() {
		// cacheTask is always created in initView, but clearCacheTask exists only after a clear
		// was tapped, hence the null check.
		cacheTask.cancel();
		if (clearCacheTask != null)
			clearCacheTask.cancel();
		DisplayUtil.cancelTasks(hotlineTask, pushTask);
	}
}

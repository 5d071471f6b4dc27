/*
 * Shows a feedback conversation list above a text box for sending new feedback. initView seeds the
 * list with a welcome reply, wires the input, send button and swipe refresh, then loads page 1.
 * The list and submit tasks both report to onTaskResult under their own codes. Those results
 * update the items list that the adapter reads: a non-empty page is appended and advances
 * pageIndex, and a successful submit appends the sent text locally. At most one task of each kind
 * is held, since starting one cancels the previous one, and release cancels both.
 */
package com.belrefen.setting.fragment;

import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.setting.adapter.FeedbackAdapter;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.setting.task.FeedbackListTask;
import com.belrefen.setting.task.FeedbackSubmitTask;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpabzt.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends PageFragment
		implements
			TextWatcher,
			View.OnClickListener,
			SwipeRefreshLayout.OnRefreshListener,
			TaskCallback {

	/**
	 * The adapter is built on this same list instance, so it is cleared and refilled, never
	 * replaced, once created.
	 */
	private List<FeedbackItem> items;
	private FeedbackAdapter adapter;
	private ListView listView;
	private EditText inputEdit;
	private Button sendButton;
	/**
	 * Trimmed text of the last send, kept until appendSentItem shows it after the submit succeeds.
	 */
	private String content;
	private SwipeRefreshLayout refreshLayout;

	private FeedbackListTask listTask;
	/**
	 * The two codes must differ, because onTaskResult tells the list and submit results apart by
	 * them.
	 */
	private final short listTaskCode = 10;
	private FeedbackSubmitTask submitTask;
	private final short submitTaskCode = 11;

	/**
	 * Next page to request; it moves forward only after a page that returned items.
	 */
	private int pageIndex = 1;

	/**
	 * Any earlier submit task is cancelled before this one replaces it, so the field and
	 * onTaskResult refer to the latest send.
	 */
	private void sendFeedback(String content) {
		showLoading();
		if (submitTask != null)
			submitTask.cancel();

		submitTask = new FeedbackSubmitTask(activity, content, this, submitTaskCode);
		submitTask.start();
	}

	/**
	 * Same single-task rule as sendFeedback, applied to list loads.
	 */
	private void loadFeedbackList() {
		refreshLayout.showRefreshing(activity);
		if (listTask != null)
			listTask.cancel();

		listTask = new FeedbackListTask(this, listTaskCode, pageIndex);
		listTask.start();
	}

	/**
	 * Leaves the list holding exactly one item of type "4", with the default reply text.
	 */
	private void addWelcomeItem() {
		if (items == null) {
			items = new ArrayList<FeedbackItem>();
		} else {
			items.clear();
		}
		FeedbackItem item = new FeedbackItem();
		item.setType("4");
		item.setReplyContent(getResources().getString(R.string.st_fb_defaultback));
		items.add(item);

	}

	/**
	 * The time is stored in seconds, for example 5250 ms becomes 5. Clearing the input fires
	 * onTextChanged, which disables the send button again.
	 */
	private void appendSentItem() {
		FeedbackItem item = new FeedbackItem();
		item.setType("1");
		item.setContent(content);
		item.setTime(System.currentTimeMillis() / 1000L);
		items.add(item);

		inputEdit.setText("");
	}

	@Override
	public void initView() {
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		rootView.findViewById(R.id.ib_back).setOnClickListener(this);

		// The welcome item has to exist before the adapter is created, because the adapter takes
		// this list.
		addWelcomeItem();
		listView = (ListView) rootView.findViewById(R.id.lv_communicate);
		adapter = new FeedbackAdapter(items);
		listView.setAdapter(adapter);

		inputEdit = (EditText) rootView.findViewById(R.id.edt_context);
		sendButton = (Button) rootView.findViewById(R.id.btn_send);
		// Stays disabled until onTextChanged sees at least one character.
		sendButton.setEnabled(false);
		inputEdit.addTextChangedListener(this);
		sendButton.setOnClickListener(this);

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(0);

		loadFeedbackList();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, int direction) {
		// A pull from the top starts again at page 1, so its result replaces the list; a pull from
		// the bottom loads the next page.
		if (direction == 1)
			pageIndex = 1;
		loadFeedbackList();
	}

	@Override
	public void onTaskResult(short taskId) {
		// A null activity means the fragment is no longer attached; returning early skips every UI
		// update, including hideLoading.
		if (activity == null) {
			return;
		}
		switch (taskId) {
			case listTaskCode :

				refreshLayout.setRefreshing(false);
				// Only status 100 changes the list; any other status just stops the refresh
				// indicator.
				if (listTask.getStatus() == 100) {
					List<FeedbackItem> newItems = listTask.items;
					// An empty page shows the task's message and leaves pageIndex unchanged, so
					// the next pull asks for the same page again.
					if (newItems == null || newItems.size() == 0) {
						showToast(listTask.getMessage());
					} else {
						// The first page replaces the list, starting again from the welcome item
						if (pageIndex == 1) {
							addWelcomeItem();
						}
						items.addAll(newItems);
						adapter.notifyDataSetChanged();
						// For example, after page 1 loads, pageIndex becomes 2 and a bottom pull
						// requests page 2.
						pageIndex++;
					}
				}
				// Dropping the finished task means release will not cancel it later.
				listTask = null;
				break;
			case submitTaskCode :
				if (submitTask.getStatus() == 100) {
					appendSentItem();
					adapter.notifyDataSetChanged();
					// Scrolls to the item just appended.
					listView.setSelection(items.size() - 1);
				} else {
					showToast(submitTask.getMessage());
				}

				submitTask = null;
				break;
		}
		hideLoading();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (s.length() > 0) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	@LayoutRes
	protected int getLayoutId() {
		return R.layout.feedback_fm_body;
	}

	@Override
	public void release() {

		DisplayUtil.cancelTasks(listTask, submitTask);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back :
				DisplayUtil.hideKeyboard(activity);
				activity.finish();
				break;
			case R.id.btn_send :
				// A send is refused with a wait message while a list refresh is showing.
				if (refreshLayout.isRefreshing()) {
					showToast(R.string.st_send_wait);
					return;
				}
				DisplayUtil.hideKeyboard(activity);
				// Kept in the field so appendSentItem can show exactly the text that was sent.
				content = inputEdit.getText().toString().trim();
				sendFeedback(content);
				break;
		}
	}
}

/*
 * Lists system messages page by page and tracks the next page number in page. Pulling from one
 * direction resets page to 1, and a tap marks an item read, lowers the home unread count and opens
 * its detail page. The top-right button asks to clear all messages; once confirmed, the loaded
 * items go out as task 2. onTaskResult sorts out task 1024 (the list) from task 2 (the clear).
 * Both show a toast on any status other than 100.
 */
package com.belrefen.index.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.ConfirmDialog.OnDialogListener;
import com.belrefen.common.framework.ListContainer;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.request.EmptyOneByOneRequest;
import com.belrefen.index.adapter.SystemInfoAdapter;
import com.belrefen.index.bean.SystemInfoItem;
import com.belrefen.index.request.SystemInfoListRequest;
import com.belrefen.index.request.SystemInfoReadRequest;
import com.belrefen.tiku.data.HomeData;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.util.IndexCache;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpabzt.IndexActivity;
import com.ixberix.tiku.cpabzt.R;

import java.util.List;

/**
 * 获取系统信息列表
 * 
 */
public class SystemInfoFragment extends BaseFragment implements
		OnItemClickListener, OnDialogListener, OnRefreshListener,
		TaskCallback {

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private SystemInfoAdapter adapter;
	private ListContainer stateView;

    private SystemInfoListRequest dataTask;
    EmptyOneByOneRequest clearTask;
    private List<SystemInfoItem> items;
    /**
     * This is the page number the next loadData will request. onTaskResult raises it only when the
     * list request reports status 100.
     */
    private int page = 1;

    /**
     * Each call replaces dataTask without cancelling the earlier one. Task id 1024 routes its
     * result to the list branch of onTaskResult.
     */
    private void loadData() {
    	dataTask = new SystemInfoListRequest(this,
                (short)1024, page);
    	dataTask.start();

    }
	@Override
	public void initView() {
		setTitle(R.string.sys_info);
		initTitleBar();

		stateView = new ListContainer();
        stateView.init(rootView);
        refreshLayout = stateView.getRefreshLayout();
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);
        listView = stateView.getListView();
        listView.setOnItemClickListener(this);

        showLoading();
        loadData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.system_fm_info;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			finish();
			break;
		case com.belrefen.media.R.id.gen_btn_topright: {
			ConfirmDialog dialog = new ConfirmDialog(getString(com.belrefen.tiku.R.string.tk_chapter_del_record),
					com.belrefen.tiku.R.layout.fm_confirm_dialog_call);
			// This sets the confirm button's label.
			dialog.setPositiveText("\u786e\u5b9a");
			dialog.setListener(this).show(getChildFragmentManager());
			break;
		}
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SystemInfoItem item = (SystemInfoItem) adapter.getItem(position);
		// Only the first tap on an unread item changes the count. If the count is already 0, it is
		// left alone, so it never drops below zero.
		if (!item.isRead()) {
			item.setRead(true);
			adapter.notifyDataSetChanged();

			HomeData home = HomeDataManager.getInstance().getHomeData(activity);
			if (null != home && home.getUnreadCount() > 0)
				home.setUnreadCount(home.getUnreadCount() - 1);
		}

		// The read request is sent on every tap, not just for unread items. Its id 2048 matches
		// neither branch in onTaskResult, so its result only hides the loading view.
		new SystemInfoReadRequest(this, (short) 2048, item.getId()).start();
		// The item is cached here for SystemDetailFragment. Then code 4 opens it through
		// IndexActivity.
		IndexCache.systemInfoItem = item;
		IndexActivity.start(activity,(short) 4);
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout, int refreshDirection) {
		// Direction 1 restarts from page 1. Any other direction loads the current page value.
		if (refreshDirection == 1) {
			page = 1;
			loadData();
		} else
			loadData();
	}

	@Override
	public void onTaskResult(short taskId) {
        // Every task result ends the loading view and the refresh spinner, whatever its id.
        hideLoading();
        refreshLayout.setRefreshing(false);

        if (taskId == 1024) {
            List<SystemInfoItem> list = dataTask.getList();
            // Page 1 builds a new adapter over items. Later pages append to it, and an empty later
            // page leaves the list unchanged.
            if (page == 1) {
                items = list;
                if (items != null && items.size() > 0) {
                    stateView.showEmpty(false);
                    adapter = new SystemInfoAdapter(items);
                    listView.setAdapter(adapter);
                } else {
                    stateView.showEmpty(true);
                }
            } else {
                if (list != null && list.size() > 0) {
                    adapter.appendList(list);
                }
            }

            // Rows from the response are added whatever the status. After a non-100 status, page
            // stays put, so the next load requests the same page again.
            if (dataTask.getStatus() != 100)
                showToast(dataTask.getMessage());
            else
                page++;

        } else if (taskId == 2) {
        	hideLoading();
			// When the clear succeeds, the list reloads from page 1 and ExamState's sortByType
			// flag is set.
			if (clearTask.status == 100) {
				page = 1;
				loadData();
				
				ExamState.getInstance().sortByType = true;
			} else
				showToast(clearTask.returnMessage);
		}
	}

	/**
	 * This runs after the clear dialog is confirmed. It sends the loaded items as task 2, and
	 * onTaskResult reloads the list from page 1 if that task reports 100.
	 */
	@Override
	public void onConfirm(Object... obj) {
		showLoading();
		clearTask = new EmptyOneByOneRequest(this,
				(short) 2, items);
		clearTask.start();
	}

	@Override
	public void onCancel() {

	}

}

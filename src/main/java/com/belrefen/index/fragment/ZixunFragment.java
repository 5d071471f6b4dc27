/*
 * Lists news items page by page under a title bar with a helper button. loadData cancels any
 * pending request and asks for the current page under task id 291. onTaskResult puts page 1 into a
 * new adapter, appends later pages, and advances page only after a non-empty successful page. A
 * tap opens the item's url in a web view. If there is no url, the item goes to IndexCache and
 * opens in-app with code 3. onClose cancels the pending request.
 */
package com.belrefen.index.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ListContainer;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.index.adapter.ZixunAdapter;
import com.belrefen.index.bean.ZixunItem;
import com.belrefen.index.request.ZixunListRequest;
import com.belrefen.util.IndexCache;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpabzt.IndexActivity;
import com.ixberix.tiku.cpabzt.R;
import com.ixberix.tiku.cpabzt.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯的列表
 * 
 */
public class ZixunFragment extends BaseFragment implements OnItemClickListener,
        OnRefreshListener, TaskCallback {

    private ListContainer stateView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private ZixunAdapter adapter;
    private ZixunListRequest dataTask;

    /**
     * This starts empty so the first adapter has a list to wrap. After page 1 loads, the new
     * adapter holds the returned list instead.
     */
    private List<ZixunItem> items = new ArrayList<>();
    private int page = 1;

    /**
     * Any request still in flight is cancelled, so only the latest result reaches onTaskResult. The
     * spinner is started only for a page 1 load that is not already refreshing.
     */
    private void loadData() {
        if (dataTask != null)
            dataTask.cancel();

        // Skipping this when a pull refresh is already running keeps a second spinner from
        // starting.
        if (page == 1 && !refreshLayout.isRefreshing())
            refreshLayout.showRefreshing(activity);
        dataTask = new ZixunListRequest(this, (short) 291, page);
        dataTask.start();
    }

    @Override
    public void initView() {
        setTitle(R.string.exam_collection);
        initTitleBar();
        // The right-hand title text uses the top-right button id, so onClick routes it to the
        // helper.
        setRightText(com.belrefen.tiku.R.string.gen_helper).setOnClickListener(this);

        stateView = new ListContainer();
        stateView.init(rootView);
        refreshLayout = stateView.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(0);
        listView = stateView.getListView();
        adapter = new ZixunAdapter(items);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.idx_fm_zixun;
    }

    @Override
    public void onClose() {
        // This stops a pending list request from calling back after the page is closed.
        DisplayUtil.cancelTasks(dataTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.belrefen.media.R.id.gen_btn_topleft:
                finish();
                break;
            case com.belrefen.media.R.id.gen_btn_topright:
                DisplayUtil.showHelper(activity);
                break;
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int refreshDirection) {
        // Direction 1 resets to page 1. Any other direction fetches the page after the last one
        // loaded.
        if (refreshDirection == 1)
            page = 1;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ZixunItem item = (ZixunItem) adapter.getItem(position);
        // A null item also takes the else branch, so IndexCache.zixunItem can be set to null.
        if (null != item && !TextUtils.isEmpty(item.getUrl())) {
            WebViewActivity.start(item.getUrl(),activity);
        } else {
            IndexCache.zixunItem = item;
            IndexActivity.start(activity,(short) 3);
        }
    }

    @Override
    public void onTaskResult(short taskId) {
        refreshLayout.setRefreshing(false);
        if (taskId == 291) {
            // A failed request only shows a toast. The list and page stay unchanged, so a retry
            // asks for the same page.
            if (dataTask.getStatus() == 100) {
                List<ZixunItem> pageItems = dataTask.getList();
                // Page 1 always replaces the adapter, which drops rows from an earlier load. For
                // example, after pages 1 and 2 have loaded, a refresh shows only the new page 1
                // and sets page to 2.
                if (page == 1) {
                    if (pageItems != null && pageItems.size() > 0) {
                        adapter = new ZixunAdapter(pageItems);
                        listView.setAdapter(adapter);
                        stateView.showEmpty(false);

                        page++;
                    } else {
                        // An empty first page shows the empty state but leaves page at 1. The old
                        // adapter and its rows stay in place.
                        stateView.showEmpty(true);
                    }
                } else {
                    // An empty later page does not advance page, so the next load asks for it
                    // again.
                    if (pageItems != null && pageItems.size() > 0) {
                        adapter.appendList(pageItems);
                        page++;
                    }
                }
            } else {
            	showToast(dataTask.getMessage());
            }
        }
    }

}

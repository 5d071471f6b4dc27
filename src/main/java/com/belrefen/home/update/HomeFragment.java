/*
 * Drives the home screen: a tab per subject, a paper grid that a segmented control switches
 * between two paper types, pull-to-refresh, an ad pager and a hidden web view. initView wires the
 * views, starts the subject request and calls loadData, which starts the paper and home-index
 * requests. Their results come back through onTaskResult, which fills the grid, rebuilds the tabs,
 * or stores home data and shows the ads. Tab and segment changes set paperType and the stale flags
 * before reloading, and clicks from child views arrive in onEvent, which can start an exam task
 * through startPendingExam.
 */
package com.belrefen.home.update;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrefen.account.model.AccountManager;
import com.belrefen.account.model.StudyPathData;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.framework.ListContainer;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.adapter.AdPagerAdapter;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.request.HomeIndexRequest;
import com.belrefen.home.request.SubjectListRequest;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.common.PaperGridAdapter;
import com.belrefen.tiku.model.ExamInfo;
import com.belrefen.tiku.data.HomeData;
import com.belrefen.tiku.request.RepeatExamRequest;
import com.belrefen.tiku.request.ReportTask;
import com.belrefen.tiku.request.SubmitTask;
import com.belrefen.tiku.request.TestPaperRequest;
import com.belrefen.tiku.task.TaskManager;
import com.belrefen.util.cache.CacheUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UiEventListener;
import com.ixberix.tiku.cpabzt.R;
import com.ixberix.tiku.cpabzt.WebViewActivity;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: HomeFragment
 * @Description: 首页面板
 * 
 */
public class HomeFragment extends PageFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, TaskManager.TaskListener,
		TaskCallback, UiEventListener {
	private TabLayout tabLayout;
	private boolean tabInitialized;

	private WebView webView;
	private ADBarView adBar;
	/** 试卷类型 4=模拟卷 3=历年卷 */
	private int paperType;
	/**
	 * paperTask is the request whose results onTaskResult reads; lastPaperTask holds the same
	 * object so the next loadData can cancel it before replacing it.
	 */
	private TestPaperRequest paperTask, lastPaperTask;
	private GridView gridView;
	/**
	 * onTabSelected sets both flags so the next switch to either paper type reloads instead of
	 * reusing a cached adapter. Each flag is cleared when its type reloads or its results arrive.
	 */
	private boolean pastPaperStale, mockStale;
	/**
	 * Cached grid adapters, one per paper type, so switching back without a subject change reuses
	 * the last results.
	 */
	private PaperGridAdapter pastPaperAdapter, mockAdapter;
	private SubjectListRequest subjectTask;
	private List<StudyPathData> subjects;
	private SegmentedRadioGroup segmentGroup;
	private ListContainer viewHelper;
	private SwipeRefreshLayout refreshLayout;
	private HomeIndexRequest homeTask;
	/**
	 * Makes the guarded session-invalid branches log out, toast and send event 100 only once;
	 * onResume clears it.
	 */
	private boolean loggedOut;
	private SubmitTask submitTask;
	private RepeatExamRequest loadTask;
	private ReportTask reportTask;
	/**
	 * Set by startPendingExam, together with whichever of the three task fields it fills.
	 */
	private TaskManager taskManager;
	private ExamInfo examInfo;

	/**
	 * Cancels the earlier paper request before starting one for the current paperType. Ids 273 and
	 * 274 are the ones onTaskResult switches on.
	 */
	private void loadData() {
		refreshLayout.showRefreshing(activity);
		if (lastPaperTask != null) {
			lastPaperTask.cancel();
		}
		paperTask = new TestPaperRequest(this, (short) 273);
		paperTask.setPaperType(paperType);
		paperTask.start();
		lastPaperTask = paperTask;

		// The home-index request is not cancelled first; the new one replaces homeTask, and
		// onTaskResult reads whichever homeTask is current.
		homeTask = new HomeIndexRequest(this, (short) 274);
		homeTask.start();
	}

	private void showAds() {
		// If the home data is still null, the ad bar is left as it is.
		HomeData homeData = HomeDataManager.getInstance().getHomeData(activity);
		if (homeData != null) {
			List<HomeData.AdItem> ads = homeData.getAds();
			if (ads != null && ads.size() > 0) {
				AdPagerAdapter adPagerAdapter = new AdPagerAdapter(ads);
				adPagerAdapter.setUIEventListener(this);
				// With a single ad, looping is off, so getCount reports 1 instead of
				// Integer.MAX_VALUE; with 3 ads it stays on and the pager seems endless.
				if (ads.size() < 2) {
					adPagerAdapter.setLoopDisabled(true);
				} else {
					adPagerAdapter.setLoopDisabled(false);
				}
				adBar.setAdapter(adPagerAdapter);
				adBar.setVisibility(View.VISIBLE);
			} else {
				// A null or empty ad list clears the pager and hides it.
				adBar.reset();
				adBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void initView() {
		super.initView();

		// The subject result arrives in the 513 branch of onTaskResult, which replaces the subject
		// list and rebuilds the tabs.
		subjectTask = new SubjectListRequest(this, (short) 513, AccountManager.getInstance().getProjectId());
		subjectTask.start();

		// Past papers (3) are the type shown first.
		paperType = 3;

		// From KitKat on, the title padding view is given the status bar's height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams titlePaddingParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
			rootView.findViewById(R.id.title_padding_view).setLayoutParams(titlePaddingParams);
		}
		rootView.findViewById(com.belrefen.media.R.id.gen_btn_topleft).setOnClickListener(this);

		tabLayout = (TabLayout) rootView.findViewById(R.id.kc_tab_layout);
		tabLayout.setOnTabSelectedListener(this);

		// subjects is the same list object as AppUtils.subjects, so the clear and addAll in
		// onTaskResult change the shared list too.
		if (AppUtils.subjects == null || AppUtils.subjects.size() < 1) {
			AppUtils.subjects = CacheUtil.loadSubjects(getActivity()); // 获取每个科目的学习路径
		}
		subjects = AppUtils.subjects;
		buildTabs();
		// This is set after buildTabs, so a selection fired inside buildTabs still sees false.
		// From here on it stays true even if no selection callback fired.
		tabInitialized = true;

		viewHelper = new ListContainer();
		viewHelper.init(rootView);
		refreshLayout = viewHelper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		// onRefresh reloads only for direction 1, the direction set here.
		refreshLayout.setDirection(1);

		segmentGroup = (SegmentedRadioGroup) rootView.findViewById(R.id.mock_segment_group);
		segmentGroup.setOnCheckedChangeListener(this);

		gridView = viewHelper.getGridView();
		gridView.setNumColumns(2);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adBar = (ADBarView) rootView.findViewById(R.id.home_adview);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adBar.getLayoutParams();
		// The height is the screen width less 20 dp, scaled by 196/725; the multiplication comes
		// first so integer division keeps precision. For example, width 1080 at density 3 gives
		// (1080 − 60) × 196 / 725 = 275 px.
		lp.height = (DisplayUtil.getScreenSize(activity).x - (int) (20 * AppUtils.density)) * 196 / 725;
		adBar.requestLayout();

		webView = (WebView) rootView.findViewById(R.id.web_view);
		// Stays hidden; onTaskResult loads a URL into it when the home data's linkType is 1.
		webView.setVisibility(View.GONE);
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// https链接在本页加载，QQ链接只保存地址
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL with neither of the two checked schemes also returns true and is never
				// loaded.
				boolean handled = true;
				if (url.startsWith("https://")) {
					view.loadUrl(url);
				} else if (url.startsWith("mqqwpa://")) {
					UserPreferences.setSharedPreData(activity, "QQWebUrl", url);
					// Returning false lets the WebView go on with the mqqwpa link after its
					// address is stored.
					handled = false;
				}
				return handled;
			}
		});
		// Starts the first paper and home-index requests for the past-paper type.
		loadData();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshView, int direction) {
		if (direction == 1) {
			loadData();
		}
	}

	@Override
	public final void onTaskResult(short taskid) {
		// The short carries both a task id and a state, which TaskCode splits apart.
		short id = TaskCode.getTaskId(taskid);
		short state = TaskCode.getState(taskid);
		// Cases 513 and 273 return from inside the switch; only 274 breaks out to the home-index
		// handling after it.
		switch (id) {
		case 513:
			if (subjectTask == null) {
				return;
			}
			switch (state) {
			case TaskCode.STATE_OK:
				List<StudyPathData> subjectList = subjectTask.subjects;
				// A null or empty list keeps the subjects and tabs already shown.
				if (null != subjectList && subjectList.size() > 0) {
					subjects.clear();
					subjects.addAll(subjectList);
					// Because tabInitialized is already true, a selection that buildTabs makes now
					// reaches onTabSelected as a real change and calls loadData.
					buildTabs();
					AppUtils.subjects = subjects;
					if (activity != null) {
						// The raw JSON is cached so a later initView can build tabs from
						// CacheUtil.loadSubjects before the request returns.
						CacheUtil.saveSubjects(activity, subjectTask.rawJson); // 保存每个科目的学习路径
					}
				}
				break;
			case TaskCode.STATE_SESSION_INVALID:
				if (!loggedOut) {
					AccountManager.getInstance().logout(getActivity());
					showToast(com.belrefen.media.R.string.gen_logout);
					sendEvent((short) 100);
					loggedOut = true;
					break;
				}
				return;
			default:
				showToast(subjectTask.errorMessage);
				break;
			}
			return;
		case 273:
			// Every paper result, failures included, ends the refresh spinner.
			refreshLayout.setRefreshing(false);
			if (paperTask == null) {
				gridView.setAdapter(null);
				return;
			}
			switch (state) {
			case TaskCode.STATE_OK:
				if (paperTask.papers != null) {
					// The adapter goes to whichever type is current when the result arrives,
					// because paperType is read here and not kept with the request.
					if (paperType == 4) {
						mockAdapter = new PaperGridAdapter(paperTask.papers);
						mockAdapter.setListener(this);
						gridView.setAdapter(mockAdapter);
						mockStale = false;
					} else if (paperType == 3) {
						pastPaperStale = false;
						pastPaperAdapter = new PaperGridAdapter(paperTask.papers);
						pastPaperAdapter.setListener(this);
						gridView.setAdapter(pastPaperAdapter);
					}
					viewHelper.showEmpty(false);
				} else {
					// A null paper list drops the cached adapter of the current type, so the next
					// switch back to that type reloads.
					if (paperType == 4) {
						mockAdapter = null;
					} else {
						pastPaperAdapter = null;
					}
					gridView.setAdapter(null);
					viewHelper.showEmpty(true);
				}
				return;
			case TaskCode.STATE_SESSION_INVALID:
				if (!loggedOut) {
					AccountManager.getInstance().logout(getActivity());
					showToast(com.belrefen.media.R.string.gen_logout);
					sendEvent((short) 100);
					loggedOut = true;
				}
				return;
			default:
				showToast(paperTask.errorMessage);
				return;
			}
		case 274:
			break;
		default:
			showToast(com.belrefen.media.R.string.gen_network_error);
			return;
		}
		if (homeTask != null) {
			switch (state) {
			case TaskCode.STATE_OK:
				HomeData index = homeTask.getIndexData();
				// A null index returns without clearing homeTask.
				if (index != null) {
					if (activity != null) {
						HomeDataManager.getInstance().setHomeData(index);
						CacheUtil.saveHomeData(activity, homeTask.rawData);
						AccountManager.getInstance().linkType = index.getLinkType();
						// linkType 1 loads linkUrl into the hidden web view. Otherwise the URL is
						// kept for the type 14 ad click in onEvent.
						if (index.getLinkType() == 1) {
							webView.loadUrl(index.getLinkUrl());
						} else {
							AccountManager.getInstance().linkUrl = index.getLinkUrl();
						}
						// The ads come from the data just stored through setHomeData.
						showAds();
					}
					break;
				}
				return;
			case TaskCode.STATE_SESSION_INVALID:
				// This branch logs out without the loggedOut check, toast or event used elsewhere.
				AccountManager.getInstance().logout(activity);
				break;
			}
			// Every state except a null index clears homeTask, so a later 274 result with no new
			// request skips this block.
			homeTask = null;
		}
	}

	/**
	 * 生成头部标签
	 */
	private void buildTabs() {
		// Tabs are rebuilt from scratch in the order of subjects, and onTabSelected relies on that
		// order to index subjects by tab position.
		tabLayout.removeAllTabs();
		TextView textView;

		for (int i = 0; i < subjects.size(); i++) {
			textView = new TextView(activity);
			textView.setText(subjects.get(i).getName());
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundResource(R.drawable.sel_mocklist_tabscroller_tab_bg);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setPadding(0, 0, 0, (int) (10 * AppUtils.density));
			textView.setGravity(Gravity.CENTER);
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setCustomView(textView);
			// A tab is selected when its subject id, made into a string, equals the saved subject
			// id; id 12 matches "12".
			tabLayout.addTab(tab, ("" + subjects.get(i).getId()).equals(AccountManager.getInstance().getSubjectId()));
		}
		// If no saved id matched, the first tab is selected; with no subjects there are no tabs
		// and nothing is selected.
		if (tabLayout.getSelectedTabPosition() < 0 && tabLayout.getTabCount() > 0) {
			tabLayout.getTabAt(0).select();
		}
	}

	@Override
	public void onError(short taskId, int state, String msg) {
		// Only ids 256, 512 and 1024 are handled, the same ids for which onStart shows the loading
		// view, so each such error hides it again.
		switch (taskId) {
		case 256:
		case 512:
		case 1024:
			hideLoading();
			if (state == TaskCode.STATE_SESSION_INVALID) {
				if (!loggedOut) {
					AccountManager.getInstance().logout(activity);
					showToast(com.belrefen.media.R.string.gen_logout);
					sendEvent((short) 100);
					loggedOut = true;
				}
			} else if (state == TaskCode.STATE_MESSAGE) {
				showToast(msg);
			} else {
				showToast(com.belrefen.media.R.string.gen_network_error);
			}
			break;
		}
	}

	@Override
	public void onStart(short taskId) {
		switch (taskId) {
		case 256:
		case 512:
		case 1024:
			showLoading();
			break;
		}
	}

	@Override
	public final void release() {
		// Clears the shared dirty flag and sets mode to -1 around cancelling the three requests.
		ExamState.getInstance().dirty = false;
		DisplayUtil.cancelTasks(paperTask);
		DisplayUtil.cancelTasks(subjectTask);
		DisplayUtil.cancelTasks(homeTask);
		ExamState.getInstance().mode = -1;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.home_fm_new;
	}

	@Override
	public void onSuccess(short taskId) {
		switch (taskId) {
		case 256:
		case 512:
		case 1024:
			hideLoading();
			// After 200 ms the shared exam state is marked dirty, action is set to 103 and event
			// 520 is sent. The dirty flag also makes the next onResume call loadData.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ExamState.getInstance().dirty = true;
					ExamState.action = 103;
					HomeFragment.this.sendEvent((short) 520);
				}
			}, 200L);
			break;
		}
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// The first callback comes from buildTabs selecting the saved subject's tab (else the first)
		// during initView. initView already calls loadData, so this callback is skipped.
		if (!tabInitialized) {
			tabInitialized = true;
		} else {
			// Both types are marked stale, so after a subject change the segment not on screen
			// reloads when it is chosen instead of reusing the old subject's adapter.
			pastPaperStale = true;
			mockStale = true;
			StudyPathData path = subjects.get(tab.getPosition());
			String subjectId = "" + path.getId();
			// Subject id and name are saved only when they change, but the statistics event is
			// sent for every selection.
			if (!subjectId.equals(AccountManager.getInstance().getSubjectId())) {
				String subjectName = path.getName();
				AccountManager.getInstance().setSubjectId(subjectId);
				AccountManager.getInstance().setSubjectName(subjectName);
				UserPreferences.saveSubjectId(activity, subjectId);
				UserPreferences.saveSubjectName(activity, subjectName);
			}
			Map<String, String> param = new ArrayMap<String, String>();
			param.put("subjectName", path.getName());
			StatisticsUtil.onEvent(activity, "SelectSubject", param);
			loadData();
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// paperType is set before loadData in both branches, because loadData passes it to the
		// paper request.
		if (checkedId == R.id.mock_btn_pastpaper) {
			paperType = 3;
			gridView.setAdapter(null);
			// Reloads when the subject changed or no adapter is cached; otherwise the cached
			// adapter is reused with no request.
			if (pastPaperStale || pastPaperAdapter == null) {
				loadData();
				pastPaperStale = false;
			} else {
				gridView.setAdapter(pastPaperAdapter);
			}
			// With no cached adapter, the empty view shows until a successful result hides it in
			// onTaskResult.
			if (pastPaperAdapter == null) {
				viewHelper.showEmpty(true);
			}
		} else {
			viewHelper.showEmpty(false);
			paperType = 4;
			gridView.setAdapter(null);
			if (mockStale || mockAdapter == null) {
				loadData();
				mockStale = false;
			} else {
				gridView.setAdapter(mockAdapter);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			if (eventListener != null) {
				eventListener.onEvent((short) 240);
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adBar != null) {
			// The ad pager stops scrolling while paused, and onResume restarts it.
			adBar.stopScroll();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Resetting the flag lets a later session-invalid result log out again.
		loggedOut = false;
		// A login change forces a reload through the dirty flag checked below.
		if (AccountManager.getInstance().loginChanged) {
			ExamState.getInstance().dirty = true;
		}
		if (ExamState.getInstance().dirty) {
			ExamState.getInstance().dirty = false;
			loadData();
		}
		if (adBar != null) {
			adBar.startScroll();
		}
	}

	private static final int ACTION_ADVERT_CLICKED = 0x00FE;// 广告位点击

	@Override
	public void onEvent(short state, Object... objects) {
		switch (state) {
		case 130:
			// Event 130 puts the exam info where startPendingExam takes it and clears it.
			ExamState.getInstance().examInfo = (ExamInfo) objects[0];
			ExamState.getInstance().count = 4;
			ExamState.getInstance().pageState = 132;
			startPendingExam();
			break;
		case 136:
			// Event 136 passes the paper and source ids through the shared exam state, then sends
			// event 520 with action 7.
			ExamInfo mockExamInfo = (ExamInfo) objects[0];
			ExamState.getInstance().paperId = mockExamInfo.paperId;
			ExamState.getInstance().sourceId = mockExamInfo.sourceId;
			ExamState.action = 7;
			sendEvent((short) 520);
			break;
		case ACTION_ADVERT_CLICKED:
			// The clicked ad item is the first argument; a missing or null item is ignored.
			if (objects != null && objects.length > 0) {
				HomeData.AdItem item = (HomeData.AdItem) objects[0];
				if (item != null) {
					int type = item.getType();// 获取广告类型
					// Types 13 and 2 open the item's own URL only when it is clickable and the URL
					// is non-empty; type 2 also passes source labels.
					if (type == 13) {
						if (item.isClickable() && !DisplayUtil.isEmpty(item.getUrl())) {
							WebViewActivity.start(item.getUrl(), activity);
						}
					} else if (type == 14) {
						// Type 14 depends on the linkType and linkUrl stored from the home data in
						// onTaskResult: linkType 1 opens a QQ chat, and any other value opens the
						// stored URL if there is one.
						if (AccountManager.getInstance().linkType == 1) {
							DisplayUtil.openQQChat(getActivity());
						} else {
							String weixin = AccountManager.getInstance().linkUrl;
							if (!DisplayUtil.isEmpty(weixin)) {
								WebViewActivity.start(weixin, getActivity());
							}
						}
					} else if (type == 2) {
						// 插屏广告
						if (item.isClickable() && !DisplayUtil.isEmpty(item.getUrl())) {
							WebViewActivity.startWithSource(item.getUrl(), "interstitial", "home", activity);
						}
					}
				}
			}
			break;
		}
	}
	/**
	 * 开始考试
	 */
	private void startPendingExam() {
		// Takes the exam info and clears it from ExamState, so each event 130 starts one task. The
		// info must be non-null, which event 130 ensures.
		examInfo = ExamState.getInstance().examInfo;
		ExamState.getInstance().examInfo = null;

		taskManager = new TaskManager();
		// Mode 0 starts a report and mode 1 a load, both by paper id; any other mode submits by
		// the exam's own id. The current paperType goes with each task.
		if (examInfo.mode == 0) {
			reportTask = taskManager.startReport(paperType, examInfo.paperId, 0, this);
		} else if (examInfo.mode == 1) {
			loadTask = taskManager.startLoad(paperType, examInfo.paperId, this);
		} else {
			submitTask = taskManager.startSubmit(paperType, examInfo.id, this);
		}
	}
}

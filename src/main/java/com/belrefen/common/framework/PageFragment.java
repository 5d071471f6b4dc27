/*
 * Base of the app's pages, driven by the fragment lifecycle. onAttach keeps the activity,
 * onCreateView inflates getLayoutId into rootView, onActivityCreated runs initView, and
 * onDestroyView hides the loading dialog and runs release. sendEvent passes events to a listener
 * or the host. The toast helpers and showLoading do nothing once the page is detached, so late
 * task results can call them.
 */
package com.belrefen.common.framework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belrefen.media.R;
import com.belrefen.util.ui.event.UiEventListener;

/**
 * A page shown by a host activity. The subclass names its layout in getLayoutId() and sets up its
 * views in initView(), which runs after the view is inflated and after onViewCreated.
 */
public abstract class PageFragment extends Fragment {

	protected View rootView;
	/** The host activity, set in onAttach and null again after onDetach. */
	protected Activity activity;
	/**
	 * Set by AbsFragmentActivity when the host is a UiEventListener; in sendEvent it comes before
	 * the host.
	 */
	protected UiEventListener eventListener;

	private ProgressDialog loadingDialog;

	protected abstract int getLayoutId();

	/**
	 * Runs once the view exists and the subclass's onViewCreated has run.
	 */
	public void initView() {
	}

	/**
	 * Runs when the view is destroyed.
	 */
	public void release() {
	}

	/**
	 * Runs from finish(), before the host activity finishes.
	 */
	protected void onClose() {
	}

	/**
	 * The host asks this before it lets the back key close the page.
	 */
	public boolean isBackAllowed() {
		return true;
	}

	public void setEventListener(UiEventListener listener) {
		eventListener = listener;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here; the fragment manager adds rootView to the container.
		rootView = inflater.inflate(getLayoutId(), container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so initView can rely on rootView and its views.
		initView();
	}

	@Override
	public void onDestroyView() {
		hideLoading();
		// Dropping the dialog means the next showLoading builds one for the current activity
		// instead of reusing one tied to the old view.
		loadingDialog = null;
		// release runs before super.onDestroyView, while rootView still refers to the old views.
		release();
		super.onDestroyView();
	}

	/**
	 * Sends the event to the listener set with setEventListener, else to the host activity when it
	 * listens for events.
	 */
	public void sendEvent(short event, Object... params) {
		if (null != eventListener) {
			eventListener.onEvent(event, params);
		} else if (activity instanceof UiEventListener) {
			((UiEventListener) activity).onEvent(event, params);
		}
	}

	public void showToast(int resId) {
		if (null != activity) {
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(CharSequence text) {
		if (null != activity) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showLoading() {
		if (null == activity) {
			return;
		}
		// One dialog per view, shown again on each call.
		if (null == loadingDialog) {
			loadingDialog = new ProgressDialog(activity);
			loadingDialog.setMessage(getString(R.string.gen_loading));
			// A touch outside does not close it; it closes through hideLoading.
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public int getStatusBarHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Looks up the system dimension status_bar_height; the result is 0 when it is missing.
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Closes the page: onClose() runs, then the host activity finishes.
	 */
	public void finish() {
		onClose();
		// When the page is already detached, only onClose runs.
		if (null != activity) {
			activity.finish();
		}
	}
}

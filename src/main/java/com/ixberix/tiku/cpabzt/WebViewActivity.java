/*
 * Shows the page at the url extra in a WebView below a title bar, with JavaScript on. start builds
 * the intent. onCreate sets the given title or, when none was passed, lets onReceivedTitle show
 * the page's own. Back walks the WebView's history before closing, while the title bar button
 * closes at once.
 */
package com.ixberix.tiku.cpabzt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.common.framework.TitleBarUtil;
import com.belrefen.common.util.StatisticsUtil;

import java.util.Collections;

/**
 * Shows a web page under the title bar. The title is the given one, else the page's own.
 */
public class WebViewActivity extends BaseFragmentActivity implements View.OnClickListener {

	private WebView webView;

	public static void start(String url, Context context) {
		start(url, null, context);
	}

	public static void start(String url, String title, Context context) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// A context that is not an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
		// is added there.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Opens the page and counts where it was opened from (analytics event named by source). */
	public static void startWithSource(String url, String source, String page, Context context) {
		// Records the event with the page as its one attribute before the page opens.
		StatisticsUtil.onEvent(context, source, Collections.singletonMap("page", page));
		start(url, context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		final TextView titleText = (TextView) findViewById(R.id.titleText);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			titleText.setText(title);
		}
		TitleBarUtil.createIconButton(this, (RelativeLayout) findViewById(R.id.titleLayout),
				R.drawable.back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// Reads the extra again each time, so a given title is never replaced, even by
				// later pages.
				if (getIntent().getStringExtra("title") == null) {
					titleText.setText(pageTitle);
				}
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}

/*
 * Shows one row of a report table, filled through bind from a map with the keys type, count,
 * score, total and rank; bindData does nothing. The first call to bind runs initViews itself and
 * sets the inherited initialized flag.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.Map;

public class ReportItem extends AbsLinearLayout {

	public ReportItem(Context context) {
		super(context);
	}

	public ReportItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View divider;
	// 类型文本
	private TextView typeText;
	// 题目数量文本
	private TextView countText;
	private TextView scoreText;
	private TextView totalText;
	private TextView rankText;

	@Override
	protected void initViews() {
		divider = findViewById(R.id.tk_report_item_topline);
		typeText = (TextView) findViewById(R.id.tk_report_item_type);
		countText = (TextView) findViewById(R.id.tk_report_item_count);
		scoreText = (TextView) findViewById(R.id.tk_report_item_score);
		totalText = (TextView) findViewById(R.id.tk_report_item_total);
		rankText = (TextView) findViewById(R.id.tk_report_item_rank);
	}

	@Override
	protected void bindData(Object o) {

	}

	public void bind(Map<String, String> map, int top) {
		if (!initialized) {
			initViews();
			initialized = true;
		}
		// Only the row given top 0 shows the top divider.
		divider.setVisibility(top == 0 ? View.VISIBLE : View.GONE);
		// A missing key gives null from the map, and the TextView then shows empty text.
		typeText.setText(map.get("type"));
		countText.setText(map.get("count"));
		scoreText.setText(map.get("score"));
		totalText.setText(map.get("total"));
		rankText.setText(map.get("rank"));
	}

	@Override
	protected void release() {

	}

}

/*
 * Shows a recommended Paper as a row with its title, its formatted time and its cover image, which
 * Glide loads with a default placeholder.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.DateFormatter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Paper;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class RecommendItemView extends AbsRelativeLayout {

	public RecommendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ImageView coverImage;
	private TextView titleText, timeText;

	@Override
	protected void initViews() {
		coverImage = (ImageView) findViewById(R.id.tk_iv_recommend);
		titleText = (TextView) findViewById(R.id.tk_tv_rec_title);
		timeText = (TextView) findViewById(R.id.tk_tv_rec_time);
	}

	@Override
	protected void bindData(Object o) {
		// A null or non-Paper object returns early, so a reused row keeps showing its previous
		// paper.
		if (o == null || !(o instanceof Paper)) {
			return;
		}

		Paper paper = (Paper) o;
		titleText.setText(paper.getTitle());
		timeText.setText(DateFormatter.format(paper.getTime()));

		Glide.with(context).load(paper.getCoverUrl())
				.placeholder(R.drawable.tk_ic_recommend_default).into(coverImage);
	}

	@Override
	protected void release() {

	}

}

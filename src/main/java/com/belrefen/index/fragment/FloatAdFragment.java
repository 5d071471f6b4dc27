/*
 * Shows a floating ad taken from the static adItem. If no ad is set, it closes at once. Otherwise
 * it loads the image with rounded corners and runs a one-second bounce animation. Each animation
 * frame moves the ad block down by a top margin and stretches the line view to that same height.
 * Tapping the backdrop or close button just finishes; tapping the image opens its url first.
 * onClose clears adItem, so the ad is not shown again until it is set once more.
 */
package com.belrefen.index.fragment;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.RoundedTransformation;
import com.belrefen.tiku.data.HomeData;
import com.ixberix.tiku.cpabzt.R;
import com.ixberix.tiku.cpabzt.WebViewActivity;

/**
 * 悬空之广告
 * 
 */
public class FloatAdFragment extends PageFragment implements
		ValueAnimator.AnimatorUpdateListener, OnClickListener {

	private View adContainer;
	private View adLayout;
	private View adLine;
	private ImageView adImage;

	/**
	 * Static, so the caller sets the ad before this page opens. It is cleared in onClose.
	 */
	public static HomeData.AdItem adItem;

	@Override
	public void initView() {
		// With no ad to show, the page finishes before any view is looked up.
		if (null == adItem) {
			finish();
			return;
		}

		adContainer = rootView.findViewById(R.id.ad_container);
		adContainer.setOnClickListener(this);

		adLine = rootView.findViewById(R.id.ad_line);
		adLayout = rootView.findViewById(R.id.ad_layout);

		adImage = (ImageView) rootView.findViewById(R.id.ad_img);
		adImage.setOnClickListener(this);
		rootView.findViewById(R.id.ad_close).setOnClickListener(this);

		Glide.with(this).load(adItem.getImageUrl())
				.transform(new BitmapTransformation[] { new RoundedTransformation(activity, 20) }).into(adImage);

		// This is the final top margin that centres a 296 dp block vertically. For a 1920 px tall
		// screen, where 296 dp converts to 888 px, the margin is (1920 − 888) / 2 = 516.
		int margin = (DisplayUtil.getScreenSize(activity).y - DisplayUtil.dpToPx(activity,
				296.0F)) / 2;
		ValueAnimator animator = ValueAnimator.ofInt(0, margin);
		// The bounce interpolator makes the block overshoot, then settle at the final margin.
		animator.setInterpolator(new BounceInterpolator());
		animator.addUpdateListener(this);
		animator.setDuration(1000);
		animator.setTarget(adLayout);
		animator.start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.home_fm_float_ad;
	}

	@Override
	public void onClose() {
		adItem = null;
	}

	/**
	 * The int values from ofInt(0, margin) are written into the layout params each frame. The line
	 * height tracks the top margin, so the line reaches down to the block's top edge.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int topMargin = (Integer) animation.getAnimatedValue();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adLayout
				.getLayoutParams();
		params.topMargin = topMargin;
		adLayout.setLayoutParams(params);

		params = (FrameLayout.LayoutParams) adLine.getLayoutParams();
		params.height = topMargin;
		adLine.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_container:
		case R.id.ad_close:
			finish();
			break;
		case R.id.ad_img:
			// The ad is read before finish(), because onClose clears it.
			WebViewActivity.start(adItem.getUrl(), adItem.getTitle(),activity);
			finish();
			break;
		}
	}
}

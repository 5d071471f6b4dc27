/*
 * Shows one study path as a button, enabled only when the StudyPathData is available and labelled
 * with its name. A click sends event 0x17 with that data to the listener.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.belrefen.account.model.StudyPathData;
import com.belrefen.tiku.R;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 学习路径(自适应选择)
 */

public class StudyPathView extends AbsLinearLayout implements View.OnClickListener {

	public StudyPathView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Button pathButton;
	private StudyPathData pathData;

	@Override
	protected void initViews() {
		pathButton = (Button) findViewById(R.id.tk_sp_btn_path);
		pathButton.setOnClickListener(this);
	}

	@Override
	protected void bindData(Object o) {
		// Anything other than a StudyPathData returns early, so the button keeps its previous
		// state.
		if (o == null || !(o instanceof StudyPathData)) {
			return;
		}
		pathData = (StudyPathData) o;
		pathButton.setEnabled(pathData.isAvailable());
		pathButton.setText(pathData.getName());
	}

	@Override
	protected void release() {
		// After release, a click finds pathData null and sends nothing.
		pathData = null;
		pathButton = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.tk_sp_btn_path) {
			return;
		}
		if (eventListener != null) {
			if (pathData == null) {
				return;
			}

			eventListener.onEvent((short) 0x17, pathData);

		}
	}

}

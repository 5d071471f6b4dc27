/*
 * Shows the user agreement screen. initView sets up the title bar and fills a text view with the
 * bundled agreement.txt asset, and the top-left button closes the page.
 */
package com.belrefen.account.profile;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.FileUtil;
import com.belrefen.common.framework.BaseFragment;
import com.ixberix.tiku.cpabzt.R;

public final class AgreementFragment extends BaseFragment {

	@Override
	public void initView() {
		initTitleBar();
		setTitle(R.string.ac_agreement);
		String filename = "agreement.txt";
		String str = FileUtil.readAsset(getActivity(), filename);
		// When the asset read returns null, the text view is left as the layout defines it.
		if (str != null) {
			TextView text = (TextView) rootView
					.findViewById(R.id.tv_user_agreeinfo);
			text.setText(str);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.acct_fm_agreement;
	}

	@Override
	public void release() {
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == com.belrefen.media.R.id.gen_btn_topleft) {
			finish();
		}
	}
}

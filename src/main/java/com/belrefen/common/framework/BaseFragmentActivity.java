package com.belrefen.common.framework;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the activities that lay out their own fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}

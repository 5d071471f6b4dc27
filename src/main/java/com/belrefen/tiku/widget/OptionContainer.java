package com.belrefen.tiku.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;

/**
 * Lays out OptionButton children on a four-column grid and reports the checked options to one
 * listener.
 */
public class OptionContainer extends RelativeLayout implements   OptionButton.OnOptionStatusChangedListener {
    public OptionContainer(Context paramContext) {
        super(paramContext);
        initResources(paramContext);
    }

    public OptionContainer(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initResources(paramContext);
    }

    public OptionContainer(Context paramContext, AttributeSet paramAttributeSet,
            int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initResources(paramContext);
    }

    private void initResources(Context context) {
        Resources res = getResources();
        // The grid width comes from the screen width minus padding on both sides, not from this
        // view's own measured size.
        columnWidth = DisplayUtil.getScreenSize(getContext()).x
                - res.getDimensionPixelSize(R.dimen.tk_option_container_padding)
                * 2;
        buttonSize = res.getDimensionPixelSize(R.dimen.tk_option_btn_size);
        // optionTexts and optionValues are static. Every instance reloads them, and all instances
        // share the latest arrays.
        optionTexts = res.getStringArray(R.array.tk_judge_option_text);
        optionValues = res.getStringArray(R.array.tk_judge_option_value);
    }

    public void addDefaultButtons() {
        // Places two buttons, from entries 0 and 1 of both arrays, in the first two of four
        // columns.
        int i = columnWidth / 4;
        int j = 0;
        while (j < 2) {
            OptionButton localOptionButton = new OptionButton(
                    getContext());
            localOptionButton.setOnOptionStatusChangedListener(this);
            localOptionButton.setText(optionTexts[j]);
            localOptionButton.setOption(optionValues[j]);
            localOptionButton
                    .setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);
            RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                    -2, -2);
            localLayoutParams.leftMargin = (j * i);
            // addViewInLayout adds the child without requesting a new layout pass.
            addViewInLayout(localOptionButton, j, localLayoutParams);
            ++j;
        }
    }

    public void addButtons(int paramInt) {
        if (paramInt < 0)
            throw new IllegalArgumentException(
                    "param size cannot be less than 1");
        int i = columnWidth / 4;
        // Rows needed, four per row. For example, 6 options need ceil(1.5) = 2 rows, the second
        // holding two buttons.
        int j = (int) Math.ceil(paramInt * 1.0D / 4.0D);
        for (int i1 = 0;; ++i1) {
            if (i1 >= j)
                break;
            int k = 0;
            while (true) {
                if (k >= 4)
                    break;
                int l = i1 * 4 + k;
                // Returns as soon as paramInt buttons exist. Each button's letter comes from index
                // l of the alphabet string.
                if (l >= paramInt)
                    return;
                OptionButton localOptionButton = new OptionButton(
                        getContext());
                localOptionButton
                        .setOnOptionStatusChangedListener(this);
                String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(l)
                        + "";
                localOptionButton.setText(str);
                localOptionButton.setOption(str);
                localOptionButton
                        .setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);
                RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                        -2, -2);
                localLayoutParams.leftMargin = (k * i);
                // Each row is moved down by rowSpacing (24 px, not converted from dp) plus
                // buttonSize.
                localLayoutParams.topMargin = (i1
                        * (this.rowSpacing + this.buttonSize));
                addViewInLayout(localOptionButton, l, localLayoutParams);
                ++k;
            }
        }
    }

    public boolean dispatchTouchEvent(MotionEvent evt) {
        // While disabled, the event is consumed here, so no child button ever receives it.
        if (!this.isEnabled())
            return true;
        return super.dispatchTouchEvent(evt);
    }

    /**
     * Joins the values of checked buttons in child order with commas, e.g. "A,C". Returns an empty
     * string when none are checked. Every child is cast to OptionButton.
     */
    public String getOption() {
        StringBuffer localStringBuffer = new StringBuffer();
        int i = getChildCount();
        for (int j = 0; j < i; ++j) {
            OptionButton localOptionButton = (OptionButton) getChildAt(j);
            if (!localOptionButton.isChecked())
                continue;
            localStringBuffer.append(localOptionButton.getOption() + ",");
        }
        String str = localStringBuffer.toString();
        if (str.endsWith(","))
            str = str.substring(0, str.length() - 1);
        return str;
    }

    @Override
    public void onOptionStatusChanged(OptionButton button, boolean checked) {
        // When not logged in and a listener is set, the listener receives null. Single-selection
        // unchecking is also skipped.
        if (!AccountManager.getInstance().isLoggedIn() && this.listener != null) {
            this.listener.onOptionChanged(this, null);
            return;
        }
        if (this.singleSelection) {
            int i = getChildCount();
            for (int j = 0; j < i; ++j) {
                OptionButton localOptionButton = (OptionButton) getChildAt(j);
                // Only a check, not an uncheck, clears the other buttons.
                if (!checked || (button == localOptionButton))
                    continue;
                localOptionButton.setChecked(false);
            }
        }
        if (this.listener == null)
            return;
        this.listener.onOptionChanged(this, getOption());
    }

    public void setOnCheckedChangedListener(
            OnOptionChangedListener paramOnCheckedChangedListener) {
        this.listener = paramOnCheckedChangedListener;
    }

    public void setResultOptionStatus(int[] paramArrayOfInt) {
        int i = getChildCount();
        // Does nothing unless the array length equals the child count.
        if ((paramArrayOfInt == null) || (i <= 0)
                || (i != paramArrayOfInt.length))
            return;
        for (int j = 0;; ++j) {
            if (j >= i)
                return;
            OptionButton localOptionButton = (OptionButton) getChildAt(j);
            if (this.singleSelection) {
                // The status code depends on the selection mode. setUserOptionStatus uses 0 and 1
                // for the same split.
                localOptionButton.setStatus(2);
            } else {
                localOptionButton.setStatus(4);
            }
            localOptionButton.setCheckedStatus(paramArrayOfInt[j]);
        }
    }

    public void setSingleSelection(boolean paramBoolean) {
        this.singleSelection = paramBoolean;
    }

    public void setUserOptionStatus(boolean[] paramArrayOfBoolean) {
        int i = getChildCount();
        if ((paramArrayOfBoolean == null) || (i <= 0)
                || (i != paramArrayOfBoolean.length))
            return;
        for (int j = 0;; ++j) {
            if (j >= i)
                return;
            OptionButton localOptionButton = (OptionButton) getChildAt(j);
            if (this.singleSelection) {
                localOptionButton.setStatus(0);
            } else {
                localOptionButton.setStatus(1);
            }
            localOptionButton.setChecked(paramArrayOfBoolean[j]);
        }
    }

    private int buttonSize;
    private int columnWidth;
    private OnOptionChangedListener listener;
    private static String[] optionTexts;
    private static String[] optionValues;
    private int rowSpacing = 24;
    private boolean singleSelection;

    public interface OnOptionChangedListener {
        void onOptionChanged(OptionContainer paramOptionContainer,
                String paramString);
    }

}

/*
 * A RelativeLayout that holds OptionButtons for answer choices on a four-column grid. It builds
 * either the two judge buttons from resources or a given number of lettered buttons. The container
 * listens to each button, applies single selection when set, and reports the checked options as
 * one comma-separated string. The status setters map an array onto the children in child order,
 * and getOption casts every child, so only OptionButtons should be added.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;

public class OptionContainer extends RelativeLayout implements   OptionButton.OnOptionStatusChangedListener {
    public OptionContainer(Context context) {
        super(context);
        initResources(context);
    }

    public OptionContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public OptionContainer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    private void initResources(Context context) {
        Resources res = getResources();
        // The grid spans the screen width minus the container padding on both sides, so columns
        // are a quarter of that.
        gridWidth = DisplayUtil.getScreenSize(getContext()).x
                - res.getDimensionPixelSize(R.dimen.tk_option_container_padding)
                * 2;
        buttonSize = res.getDimensionPixelSize(R.dimen.tk_option_btn_size);
        // These arrays are static, so every instance reloads them and all instances share them.
        optionTexts = res.getStringArray(R.array.tk_judge_option_text);
        optionValues = res.getStringArray(R.array.tk_judge_option_value);
    }

    /**
     * Adds two buttons, in columns 0 and 1 of the first row, taking text and value from the judge
     * arrays. addViewInLayout does not request a layout pass.
     */
    public void addDefaultButtons() {
        int columnWidth = gridWidth / 4;
        int i = 0;
        while (i < 2) {
            OptionButton button = new OptionButton(
                    getContext());
            button.setOnOptionStatusChangedListener(this);
            button.setText(optionTexts[i]);
            button.setOption(optionValues[i]);
            button
                    .setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = i * columnWidth;
            addViewInLayout(button, i, lp);
            ++i;
        }
    }

    public void addButtons(int count) {
        if (count < 0)
            throw new IllegalArgumentException(
                    "param size cannot be less than 1");
        int columnWidth = gridWidth / 4;
        // Six options need ceil(6 / 4) = 2 rows; the second row stops after index 5. A count of 0
        // gives no rows and adds nothing.
        int rows = (int) Math.ceil(count * 1.0D / 4.0D);
        for (int row = 0;; ++row) {
            if (row >= rows)
                break;
            int column = 0;
            while (true) {
                if (column >= 4)
                    break;
                int index = row * 4 + column;
                // Returns as soon as count buttons exist. Each button's letter is the one at its
                // index in the alphabet string.
                if (index >= count)
                    return;
                OptionButton button = new OptionButton(
                        getContext());
                button
                        .setOnOptionStatusChangedListener(this);
                // count must not exceed 26, or charAt throws on the 27th index.
                String letter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(index)
                        + "";
                button.setText(letter);
                button.setOption(letter);
                button
                        .setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = column * columnWidth;
                // Row 1 with buttonSize 96 and rowSpacing 24 gets a top margin of 120 px.
                lp.topMargin = (row
                        * (this.rowSpacing + this.buttonSize));
                addViewInLayout(button, index, lp);
                ++column;
            }
        }
    }

    /**
     * When disabled, the event is reported as handled but never reaches the buttons, so nothing
     * can be toggled.
     */
    public boolean dispatchTouchEvent(MotionEvent evt) {
        if (!this.isEnabled())
            return true;
        return super.dispatchTouchEvent(evt);
    }

    /**
     * With A and C checked this returns "A,C"; with none checked it returns an empty string.
     */
    public String getOption() {
        StringBuffer buffer = new StringBuffer();
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            OptionButton button = (OptionButton) getChildAt(i);
            if (!button.isChecked())
                continue;
            buffer.append(button.getOption() + ",");
        }
        String options = buffer.toString();
        if (options.endsWith(","))
            options = options.substring(0, options.length() - 1);
        return options;
    }

    @Override
    public void onOptionStatusChanged(OptionButton button, boolean checked) {
        // Without a login, a set listener gets null and single selection is not applied to the
        // other buttons.
        if (!AccountManager.getInstance().isLoggedIn() && this.listener != null) {
            this.listener.onOptionChanged(this, null);
            return;
        }
        // Checking a button in single mode unchecks all others; unchecking one leaves the rest as
        // they are.
        if (this.singleSelection) {
            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                OptionButton child = (OptionButton) getChildAt(i);
                if (!checked || (button == child))
                    continue;
                child.setChecked(false);
            }
        }
        if (this.listener == null)
            return;
        this.listener.onOptionChanged(this, getOption());
    }

    public void setOnOptionChangedListener(
            OnOptionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * statuses[i] goes to the i-th child after each child is switched to the result status for the
     * current mode. A null array, no children or a length mismatch changes nothing.
     */
    public void setResultOptionStatus(int[] statuses) {
        int count = getChildCount();
        if ((statuses == null) || (count <= 0)
                || (count != statuses.length))
            return;
        for (int i = 0;; ++i) {
            if (i >= count)
                return;
            OptionButton button = (OptionButton) getChildAt(i);
            if (this.singleSelection) {
                button.setStatus(2);
            } else {
                button.setStatus(4);
            }
            button.setCheckedStatus(statuses[i]);
        }
    }

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    /**
     * The same as the result setter, but it switches each child to the answering status for the
     * mode and applies a plain checked flag.
     */
    public void setUserOptionStatus(boolean[] checked) {
        int count = getChildCount();
        if ((checked == null) || (count <= 0)
                || (count != checked.length))
            return;
        for (int i = 0;; ++i) {
            if (i >= count)
                return;
            OptionButton button = (OptionButton) getChildAt(i);
            if (this.singleSelection) {
                button.setStatus(0);
            } else {
                button.setStatus(OptionButton.STATUS_MULTIPLE);
            }
            button.setChecked(checked[i]);
        }
    }

    private int buttonSize;
    private int gridWidth;
    private OnOptionChangedListener listener;
    private static String[] optionTexts;
    private static String[] optionValues;
    /**
     * Raw pixels, not converted from dp.
     */
    private int rowSpacing = 24;
    private boolean singleSelection;

    public interface OnOptionChangedListener {
        void onOptionChanged(OptionContainer container,
                String option);
    }

}

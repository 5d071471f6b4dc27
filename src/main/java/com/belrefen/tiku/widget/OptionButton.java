/*
 * A TextView acting as a checkable option cell whose look is driven by drawable states. A tap
 * toggles the checked state only for the two choice statuses and only when the button is not
 * read-only, then reports the new value to the listener. For result and sheet statuses the state
 * is set from outside through setCheckedStatus, which maps a number to checked, selected and
 * activated. setStatus has to come before setCheckedStatus, because the status decides which
 * mapping applies; option only holds a label for the caller to read back.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

import com.belrefen.tiku.R;

/**
 * One answer option (or one answer-sheet cell). Its look follows the drawable states: checked =
 * chosen, selected = right, activated = wrong.
 * <p>
 * Status: 0 single choice, 1 multiple choice (both toggle on a tap); 2 single-choice result,
 * 4 multiple-choice result, 16 answer-sheet result (checked status 0 none, 1 right, 2 wrong);
 * 8 answer sheet while answering (checked status 1 not answered, any other answered).
 */
public class OptionButton extends TextView implements Checkable {

    public static final int STATUS_MULTIPLE = 1;
    public static final int STATUS_SHEET = 8;

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private String option;
    private int status;
    private boolean checked;
    private boolean readOnly;
    private OnOptionStatusChangedListener listener;

    public OptionButton(Context context) {
        super(context);
        init();
    }

    public OptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Every button is at least tk_option_btn_size square, with centred text coloured from a
        // state list, so the text follows the same states as the background.
        int size = getResources().getDimensionPixelSize(R.dimen.tk_option_btn_size);
        setMinWidth(size);
        setMinHeight(size);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColorStateList(R.color.tk_option_text));
        // Clickable from the start so performClick runs on a tap; setReadOnly can turn this off.
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // Only the two choice statuses toggle; results and sheet cells just show their state.
        if (!readOnly && status <= STATUS_MULTIPLE) {
            toggle();
            if (listener != null) {
                // The listener gets the state after the toggle, and this button does not uncheck
                // its siblings.
                listener.onOptionStatusChanged(this, checked);
            }
        }
        // super.performClick runs for every status, so an OnClickListener still fires when nothing
        // toggles.
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which TextView does not add by itself.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws only on a real change.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /** A read-only button takes no taps, so they reach the list or grid holding it. */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        setClickable(!readOnly);
        setFocusable(false);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Shows the state of a result or sheet status (see the class comment). */
    public void setCheckedStatus(int checkedStatus) {
        // For the answer sheet, checkedStatus 1 (not answered) gives unchecked and any other value
        // gives checked; selected and activated are cleared so no right or wrong look remains.
        if (status == STATUS_SHEET) {
            setSelected(false);
            setActivated(false);
            setChecked(checkedStatus != 1);
        } else {
            setChecked(false);
            setSelected(checkedStatus == 1);
            setActivated(checkedStatus == 2);
        }
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOption() {
        return option;
    }

    public void setOnOptionStatusChangedListener(OnOptionStatusChangedListener listener) {
        this.listener = listener;
    }

    public interface OnOptionStatusChangedListener {
        void onOptionStatusChanged(OptionButton button, boolean checked);
    }
}

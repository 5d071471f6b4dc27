/*
 * Builds a horizontally scrolling strip of text tabs from a string array, held in one inner
 * horizontal LinearLayout. A tab click goes through setSelectedIndex, which updates the shared
 * selectedIndex, re-marks each child's selected state and then tells the listener. Colors come
 * from state lists keyed on the selected state, so a change of selection only flips flags and
 * never rebuilds tabs. Padding, text size and divider settings are read only while setTabs builds
 * the tabs, so they must be set before it.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends HorizontalScrollView {

    private Context context;

    private TabContainer tabContainer;

    /**
     * ARGB colors fed into the per-tab state lists; they are read only when tabs are built.
     */
    private int defaultBackground = 0xFF394750;

    private int selectedBackground = 0xFFFFFFFF;

    private int defaultTextColor = 0xFF91B9C4;

    private int selectedTextColor = 0xFF62A7E2;

    private float density;

    /**
     * Kept in pixels, already converted from dp by setTabPadding.
     */
    private int tabPadding;

    private boolean showDivider;

    private int tabTextSize;

    /**
     * Starts at 0, so the first tab comes up selected after setTabs unless this was changed
     * before.
     */
    private int selectedIndex;

    private OnSelectedChangedListener selectedListener;

    /**
     * Each tab gets its own listener that remembers that tab's position.
     */
    class TabLayoutClickListener implements View.OnClickListener {

        private int tabIndex;

        public TabLayoutClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            setSelectedIndex(tabIndex);
        }
    }

    public interface OnSelectedChangedListener {
        void onSelectedChanged(TabLayout tabLayout, int selectedIndex);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public TabLayout(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.density = getResources().getDisplayMetrics().density;

        setHorizontalScrollBarEnabled(false);

        tabContainer = new TabContainer(this.context);
        addView(tabContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Defaults of 8 dp padding, 14 sp text and dividers on; the calls chain because each
        // setter returns this.
        setTabPadding(8).setTabTextSize(14).setShowDivider(true);
    }

    private int dpToPx(int dp) {
        // Rounds half up, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 设置间隔（单位：DP）
     */
    public TabLayout setTabPadding(int tabPadding) {
        // Converted with the density read in init, so the stored value is in pixels.
        this.tabPadding = dpToPx(tabPadding);

        return this;
    }

    /**
     * 是否显示分割线
     */
    public TabLayout setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;

        return this;
    }

    /**
     * 设置文字大小（单位：SP）
     */
    public TabLayout setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;

        return this;
    }

    /**
     * 获取选中的选项卡
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Ignores the current index and anything out of range, so the listener fires only on a
        // real change; before setTabs the child count is 0 and every call is ignored.
        if (selectedIndex != this.selectedIndex &&
                selectedIndex >= 0 && selectedIndex < tabContainer.getChildCount()) {
            this.selectedIndex = selectedIndex;

            tabContainer.refreshSelection();

            if (selectedListener != null) {
                selectedListener.onSelectedChanged(TabLayout.this, this.selectedIndex);
            }
        }
    }

    public void setTabs(String[] tabNames) {
        // Replaces all existing tabs; selectedIndex is kept as is, so a shorter new array can
        // leave no tab marked selected.
        tabContainer.populateTabs(tabNames);
    }

    class TabContainer extends LinearLayout {

        public TabContainer(Context context) {
            super(context);
            this.setOrientation(LinearLayout.HORIZONTAL);
        }

        private Drawable createSelectorBackground() {

            StateListDrawable background = new StateListDrawable();
            // StateListDrawable uses the first matching entry and the empty state set matches
            // everything, so the default entry has to come last.
            background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(selectedBackground));
            background.addState(new int[]{}, new ColorDrawable(defaultBackground));

            return background;
        }

        private ColorStateList createTextColors() {

            // Same first-match order as the background: the selected state before the catch-all
            // empty state.
            int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};
            int[] colors = new int[]{selectedTextColor, defaultTextColor};

            return new ColorStateList(states, colors);
        }

        void refreshSelection() {

            for (int i = 0, max = this.getChildCount(); i < max; i++) {
                // Changing a child's selected flag makes its state-list background and text color
                // switch on their own.
                this.getChildAt(i).setSelected(i == selectedIndex);
            }
        }

        void populateTabs(String[] tabNames) {

            // Clears old tabs before the null or empty check, so such input leaves the strip
            // empty.
            this.removeAllViews();

            if (tabNames == null || tabNames.length <= 0) {
                return;
            }

            int length = tabNames.length;
            for (int index = 0; index < length; index++) {
                TextView tab = new TextView(context);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                // Each tab gets fresh color and drawable objects, since a single Drawable holds
                // one state at a time and cannot show two tabs differently.
                tab.setTextColor(createTextColors());
                tab.setBackgroundDrawable(createSelectorBackground());
                tab.setPadding(tabPadding, 0, tabPadding, 0);
                tab.setGravity(Gravity.CENTER);
                tab.setText(tabNames[index]);
                tab.setOnClickListener(new TabLayoutClickListener(index));
                tab.setSelected(index == selectedIndex);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                // Every tab but the last gets a 1 px right margin, leaving a thin gap between
                // neighbours that serves as the divider.
                if (index < length - 1 && showDivider) {
                    lp.rightMargin = 1;
                }
                this.addView(tab, lp);
            }
        }
    }
}

/*
 * Shows a horizontally scrolling row of text tabs built from a list of StudyPathData items. While
 * the tabs are built, any item whose id matches the subject id held by AccountManager is marked
 * selected and sets currentIndex. A click goes through TabScrollerClickListener, which calls
 * setCurrentItem to re-mark the children and then tells the listener; calling setCurrentItem
 * directly sends no notice. Colors, text size and margin are read only inside addTab, so their
 * setters must come before setTabs.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.model.AccountManager;
import com.belrefen.account.model.StudyPathData;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;

import java.util.List;

public class TabScroller extends HorizontalScrollView {

    private LinearLayout tabContainer;

    protected Context context;

    /**
     * Loaded from color resources in init; the color setters replace them but affect only tabs
     * built afterwards.
     */
    private int defaultColor;

    private int selectedColor;

    /**
     * Not reset by setTabs, so if no item matches the account subject it keeps its earlier value.
     */
    private int currentIndex;

    /**
     * 大小（单位：SP）
     */
    private int textSize = 16;

    private OnTabChangeListener onTabChangeListener;

    /**
     * In dp; addTab converts it and uses half of it as the top margin.
     */
    private int margin = 12;

    class TabScrollerClickListener implements View.OnClickListener {

        private int tabIndex;

        public TabScrollerClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            // A click on the tab that is already current does nothing and sends no notice.
            if (currentIndex != tabIndex) {
                setCurrentItem(tabIndex);

                if (onTabChangeListener != null) {
                    onTabChangeListener.onTabChanged(TabScroller.this, tabIndex);
                }
            }
        }
    }

    public interface OnTabChangeListener {
        void onTabChanged(TabScroller tabScroller, int selectedIndex);
    }

    public TabScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public TabScroller(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public TabScroller(Context context) {
        // Delegates with null attributes so init runs exactly once.
        this(context, null);
    }

    private void init(Context context) {

        this.context = context;

        tabContainer = new LinearLayout(this.context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams tabContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        addView(tabContainer, tabContainerParams);

        // Stretches the tab row to the viewport width when the tabs are narrower than the view.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setScrollX(0);

        defaultColor = getResources().getColor(R.color.gen_pressed);
        selectedColor = getResources().getColor(R.color.white);
    }

    private void addTab(StudyPathData item, int index) {

        TextView tabView = new TextView(this.context);

        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The selected tab takes selectedColor and the others defaultColor, as set before setTabs.
        tabView.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {selectedColor, defaultColor}));
        tabView.setText(item.getName());

        tabView.setOnClickListener(new TabScrollerClickListener(index));
        tabView.setBackgroundResource(R.drawable.sel_mocklist_tabscroller_tab_bg);
        // The 30 px bottom padding is in raw pixels and is not scaled by density.
        tabView.setPadding(0, 0, 0, 30);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Half of the margin after DisplayUtil converts it from dp; with the default of 12 that is
        // half of 12 dp in pixels.
        lp.topMargin = DisplayUtil.dpToPx(context, margin) / 2;
        // The 35 px side margins are raw pixels, not converted from dp.
        lp.rightMargin = 35;
        lp.leftMargin = 35;

        // The numeric id is turned into a String to compare with the account subject id; if
        // several items match, each is marked selected and the last one sets currentIndex.
        if (String.valueOf(item.getId()).equals(AccountManager.getInstance().getSubjectId())) {
            tabView.setSelected(true);
            currentIndex = index;
        }
        tabContainer.addView(tabView, lp);
    }

    public void setColorDefault(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setColorSelected(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setCurrentItem(int index) {
        currentIndex = index;
        // Marks only the child at currentIndex as selected and clears the rest.
        for (int i = 0, max = tabContainer.getChildCount(); i < max; i++) {
            tabContainer.getChildAt(i).setSelected(currentIndex == i);
        }
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    /**
     * 设置选项卡
     */
    public void setTabs(List<StudyPathData> tabItems) {
        // Old tabs are removed first, so null or empty input leaves no tabs.
        tabContainer.removeAllViews();

        if (tabItems == null || tabItems.size() <= 0) {
            return;
        }

        // The list position is handed on so each tab's click listener knows its index.
        for (int i = 0; i < tabItems.size(); i++) {
            addTab(tabItems.get(i), i);
        }

    }

    /**
     * 设置文字大小
     *
     * @param textSize 文字大小（单位：SP）
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}

/*
 * ViewPager that watches each touch gesture for a swipe beyond either end of its pages and reports
 * it to a listener. dispatchTouchEvent records the x position on down. On up, it compares the
 * travel with the system touch slop and checks the current page. The event is always passed on to
 * ViewPager afterwards, so paging itself works as before.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that tells its listener when a swipe goes past the first page (edge 1) or past the
 * last page (edge 2).
 */
public class CustomViewPager extends ViewPager {

    public static final int EDGE_FIRST = 1;
    public static final int EDGE_LAST = 2;

    private OnEdgeTouchListener edgeListener;
    private final int touchSlop;
    private float downX;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scaled touch slop is the distance in pixels a finger may move before it counts as a
        // drag, so a tap never fires an edge event.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the first finger's down is recorded; a second finger's down is a different
                // masked action.
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A leftward swipe on the last page or a rightward one on the first.
                float dx = ev.getX() - downX;
                // With no listener, no adapter or no pages, nothing is reported.
                if (edgeListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
                    // For example, with a 16 px slop and 5 pages, lifting 40 px left of the down
                    // point on page 4 gives dx -40, which is below -16, so EDGE_LAST is reported.
                    if (dx < -touchSlop && getCurrentItem() == getAdapter().getCount() - 1) {
                        edgeListener.onEdgeTouch(this, EDGE_LAST);
                    } else if (dx > touchSlop && getCurrentItem() == 0) {
                        edgeListener.onEdgeTouch(this, EDGE_FIRST);
                    }
                }
                break;
        }
        // Called for every action, so ViewPager still sees the whole gesture, including the swipe
        // that triggered an edge event.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnEdgeTouchListener(OnEdgeTouchListener listener) {
        edgeListener = listener;
    }

    public interface OnEdgeTouchListener {
        void onEdgeTouch(CustomViewPager pager, int edge);
    }
}

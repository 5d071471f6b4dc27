/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on a GestureListener, using
 * one of three nested handlers chosen by platform level. Each variant builds on its parent. The
 * scale handler feeds the ScaleGestureDetector first. The multi-pointer handler then updates which
 * pointer is active. The single-touch logic finally computes drag deltas and fling velocity
 * through the overridable getX/getY hooks. Callers must pass every event of a gesture in order,
 * starting with ACTION_DOWN, because the tracker and the last position are set up there.
 */
package com.belrefen.util.ui.zoom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class ZoomGestureHandler {
	
	/**
	 * The single-touch handler is picked below API 5, the multi-pointer handler below API 8, and
	 * the scale handler otherwise. For example, API 7 gets the multi-pointer handler, which can
	 * drag and fling but always reports isScaling false. The listener is attached after
	 * construction, so constructors must not call it.
	 */
	public static ZoomGestureHandler create(Context context, GestureListener listener){
        ZoomGestureHandler handler;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR){
            handler = new SingleTouchGestureHandler(context);
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
            handler = new MultiPointerGestureHandler(context);
        }else{
            handler = new ScaleGestureHandler(context);
        }

        handler.listener = listener;

        return handler;
    }
	
	/**
	 * Assigned only by create, and every callback goes through it, so a handler built any other
	 * way would have it null.
	 */
	GestureListener listener;

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract boolean isScaling();

    private static class SingleTouchGestureHandler extends ZoomGestureHandler {
        /**
         * Obtained on ACTION_DOWN and recycled on UP or CANCEL, so it is null between gestures;
         * that is why each use checks it.
         */
        private VelocityTracker velocityTracker;

        /**
         * Becomes true once the finger has moved at least touchSlop from the last stored position,
         * and stays true until the next ACTION_DOWN resets it.
         */
        private boolean dragging;

        /**
         * Position of the down point or of the last reported drag point. Deltas are measured from
         * here, so movement made before the slop is crossed is included in the first drag.
         */
        float lastX, lastY;

        /**
         * Both come from ViewConfiguration and are scaled for the screen density: the slop is in
         * pixels and the fling minimum is in pixels per second.
         */
        final float touchSlop, minFlingVelocity;

        public SingleTouchGestureHandler(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        @Override
        public boolean isScaling() {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
        	
            // The action is not masked here, so pointer down and up actions, which carry index
            // bits, match no case and are ignored by this base logic.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);

                    lastX = getX(event);
                    lastY = getY(event);

                    dragging = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // A release without a real drag, such as a tap inside the slop, reports no
                    // fling.
                    if (dragging && velocityTracker != null) {
                        lastX = getX(event);
                        lastY = getY(event);
                        
                        velocityTracker.addMovement(event);

                        // Units of 1000 give pixels per second, the same unit as minFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // Either axis alone can trigger the fling. For example, vX=-900 and vY=100
                        // with a minimum of 150 counts as a fling.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // Velocities are negated, so a finger moving right at 900 px/s is
                            // reported as -900.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }

                    // Returns the tracker to its pool; nulling the field keeps later events from
                    // touching a recycled object.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = getX(event), y = getY(event);
                    float dx = x - lastX, dy = y - lastY;

                    // Example: with a down point at (0,0) and a slop of 8, a move to (3,4) is only
                    // 5 away and is not reported. A move to (6,8) is 10 away, so it starts the
                    // drag and calls onDrag(6,8).
                    if (!dragging) {
                        // Use Pythagoras to see if drag length is larger than
                        // touch slop
                    		dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }

                    if (dragging) {
                        listener.onDrag(dx, dy);

                        // The last position is updated only while dragging, which lets pre-slop
                        // movement build up from the down point.
                        lastX = x;
                        lastY = y;

                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);
                        }
                    }
                    break;
                }
            }

            // Always consumes the event, so the view keeps receiving the rest of the gesture.
            return true;
        }

        /**
         * Hook that the multi-pointer subclass overrides to read the active pointer instead of the
         * first one.
         */
        float getX(MotionEvent event) {
            return event.getX();
        }

        float getY(MotionEvent event) {
            return event.getY();
        }
    }

    /**
     * Keeps a drag tied to one finger while several are down. If that finger lifts, another
     * pointer takes over and lastX/lastY are reset to its position, so the next delta does not
     * jump.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static class MultiPointerGestureHandler extends SingleTouchGestureHandler {
        /**
         * Pointer ids stay stable across events, while indexes can shift; the index is therefore
         * recomputed from the id on every event.
         */
        private int activePointerId = MotionEvent.INVALID_POINTER_ID;
        private int activePointerIndex = 0;

        public MultiPointerGestureHandler(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The index of the lifting pointer is extracted from the action bits.
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // Picks the other of the first two pointers: if the pointer at index 0
                        // lifts, index 1 becomes active, and otherwise index 0 does.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newPointerIndex);
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                    }
                    break;
            }

            // If the id is not present in this event, the index can be -1. In that case any
            // exception from an indexed read in getX or getY falls back to the first pointer.
            activePointerIndex = event.findPointerIndex(
                    activePointerId != MotionEvent.INVALID_POINTER_ID
                            ? activePointerId : 0);

            // Pointer bookkeeping runs before the base logic, so the base class's getX and getY
            // already see the updated index.
            return super.onTouchEvent(event);
        }

        float getX(MotionEvent event) {
            try {
                return event.getX(activePointerIndex);
            } catch (Exception e) {
                return event.getX();
            }
        }

        float getY(MotionEvent event) {
            try {
                return event.getY(activePointerIndex);
            } catch (Exception e) {
                return event.getY();
            }
        }
    }

    /**
     * Adds pinch scaling through ScaleGestureDetector on top of the multi-pointer drag.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private static class ScaleGestureHandler extends MultiPointerGestureHandler {
        private final ScaleGestureDetector.OnScaleGestureListener scaleListener;
        private final ScaleGestureDetector detector;

        public ScaleGestureHandler(Context context) {
            super(context);

            scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                	
                    // The factor is the ratio of the current span to the span at the previous
                    // consumed onScale. For example, a span going from 200 to 220 gives 1.1.
                    // Returning true makes the next factor relative to this one.
                    listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // Returning true lets the detector begin the scale gesture; returning false
                    // would suppress it.
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {

                }
            };

            detector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isScaling() {
            // True only while the detector has a gesture in progress; the other two variants
            // always return false.
            return detector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // The detector's return value is ignored and the drag logic still runs, so during a
            // pinch the listener can receive both onDrag and onScale.
            detector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
    }

    /**
     * onDrag gets pixel deltas since the last drag point. onScale gets a per-step factor and a
     * focus point. onFling gets the release position and negated velocities in px/s.
     */
    public interface GestureListener {
        public void onDrag(float dx, float dy);

        public void onScale(float factor, float focusX, float focusY);

        public void onFling(float startX, float startY, float velocityX, float velocityY);
    }
}

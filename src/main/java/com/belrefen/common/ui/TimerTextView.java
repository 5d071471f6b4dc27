/*
 * Counts seconds down on the view's own message queue: start posts the tick Runnable, which takes
 * a second off, redraws and posts itself again one second later until leftTime reaches 0. The
 * running flag lets pause and start switch the loop off and on and keeps start from posting a
 * second loop.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.util.ui.listener.TimerListener;

import java.util.Locale;

/**
 * Count-down text in seconds, shown as mm:ss (h:mm:ss from one hour). When it reaches 0 it stops
 * and sends event 1 to its TimerListener.
 */
public class TimerTextView extends TextView {

	private static final int EVENT_TIME_UP = 1;

	private TimerListener timerListener;
	/** Seconds given to setTime. */
	private int totalTime;
	/** Seconds still left. */
	private int leftTime;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			// The guard keeps the time from going below 0: started at 0, the first tick shows
			// 00:00 and ends the count.
			if (leftTime > 0) {
				leftTime--;
			}
			showTime();
			if (leftTime == 0) {
				running = false;
				if (timerListener != null) {
					timerListener.onTimerEvent(TimerTextView.this, EVENT_TIME_UP);
				}
			} else {
				postDelayed(this, 1000);
			}
		}
	};

	public TimerTextView(Context context) {
		super(context);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTimeListener(TimerListener listener) {
		timerListener = listener;
	}

	/**
	 * Sets the whole time in seconds and shows it; the count starts with start().
	 */
	public void setTime(int seconds) {
		totalTime = seconds;
		leftTime = seconds;
		showTime();
	}

	/**
	 * Starts or resumes the count from the time left.
	 */
	public void start() {
		if (running) {
			return;
		}
		running = true;
		postDelayed(tick, 1000);
	}

	public void pause() {
		running = false;
		// Removing the pending tick means a later start waits a full second before the next step.
		removeCallbacks(tick);
	}

	public boolean isPaused() {
		return !running;
	}

	/**
	 * Seconds counted down so far.
	 */
	public int getUsedTime() {
		// E.g. setTime(300) and 20 ticks leave 280, so 20 is used.
		return totalTime - leftTime;
	}

	private void showTime() {
		// 3725 seconds give 1:02:05; 125 give 02:05.
		int hours = leftTime / 3600;
		int minutes = leftTime % 3600 / 60;
		int seconds = leftTime % 60;
		if (hours > 0) {
			setText(String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds));
		} else {
			setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
		}
	}
}

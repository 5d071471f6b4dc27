/*
 * Lets the holder of a timer view learn of its events, together with the view that sent each one.
 */
package com.belrefen.util.ui.listener;

import android.view.View;

/**
 * Receives the events of a timer view. Event 1: the time is up.
 */
public interface TimerListener {

	void onTimerEvent(View v, int event);
}

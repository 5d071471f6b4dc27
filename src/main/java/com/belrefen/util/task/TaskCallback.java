/*
 * Lets a task report its end to whoever started it, with one short code.
 */
package com.belrefen.util.task;

/**
 * Receives the end of a task or request. The code is the task id the caller passed; request
 * families that report a state add it in the high bits (see TaskCode).
 */
public interface TaskCallback {

	void onTaskResult(short code);
}

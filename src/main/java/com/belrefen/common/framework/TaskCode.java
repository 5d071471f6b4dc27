/*
 * Packs a task id and a state into one short code and takes them apart again with bit masks. For
 * example 4101 is 4096 + 5: getTaskId gives 5 and getState gives 4096, which is STATE_MESSAGE.
 */
package com.belrefen.common.framework;

/**
 * Splits the code a BaseDataRequest hands its callback: the task id in the low 12 bits, the state
 * in the high 4.
 */
public final class TaskCode {

	public static final int STATE_OK = 0;
	/** The server refused with a message (errorMessage). */
	public static final int STATE_MESSAGE = 4096;
	/** The session is no longer valid: the user must log in again. */
	public static final int STATE_SESSION_INVALID = 8192;
	/** The server could not be reached or its answer not read. */
	public static final int STATE_NETWORK = 12288;

	private TaskCode() {
	}

	public static short getTaskId(short code) {
		return (short) (code & 0x0FFF);
	}

	public static short getState(short code) {
		return (short) (code & 0xF000);
	}
}

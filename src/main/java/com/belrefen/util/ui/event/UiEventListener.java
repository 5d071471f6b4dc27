/*
 * Lets pages, views and dialogs hand events up through one callback, with a short code and any
 * arguments.
 */
package com.belrefen.util.ui.event;

/**
 * Receives an event sent by a page, a view or a dialog, with its arguments.
 */
public interface UiEventListener {

	void onEvent(short event, Object... params);
}

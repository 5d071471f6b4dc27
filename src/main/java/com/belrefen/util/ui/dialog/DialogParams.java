package com.belrefen.util.ui.dialog;

/**
 * Values staged for a DefaultDialogView before its activity starts.
 */
public class DialogParams {
}

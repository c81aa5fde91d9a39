/*
 * Builds the app's loading dialog from its own layout and style.
 */
package com.android.lixin.newagriculture.app.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;

public class ProgressDialog {

	/**
	 * A loading dialog: a spinner with msg beside it. Back closes it; a touch outside does not.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		// The content view must be set before the message view can be found below.
		dialog.setContentView(R.layout.dialog_loading);
		((TextView) dialog.findViewById(R.id.tv_loading_msg)).setText(msg);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is returned unshown, and callers show and dismiss it.
		return dialog;
	}
}

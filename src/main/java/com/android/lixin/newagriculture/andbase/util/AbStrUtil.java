/*
 * Static helpers that read a view's text as a String.
 */
package com.android.lixin.newagriculture.andbase.util;

import android.widget.EditText;
import android.widget.TextView;

public class AbStrUtil {

	/** The text of the EditText, trimmed. */
	public static String etTostr(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** The text of the TextView. */
	public static String tvTostr(TextView textView) {
		// Not trimmed, unlike etTostr.
		return textView.getText().toString();
	}
}

/*
 * Tests whether a string has no visible characters.
 */
package com.android.lixin.newagriculture.app.util;

public class ExampleUtil {

	/** Whether s is null or only whitespace. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

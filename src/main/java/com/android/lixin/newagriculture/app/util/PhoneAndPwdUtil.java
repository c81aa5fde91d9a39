/*
 * Checks the format of a phone number with a regular expression.
 */
package com.android.lixin.newagriculture.app.util;

public class PhoneAndPwdUtil {

	/** Whether phone is an 11-digit mainland mobile number. */
	public static boolean isPhone(String phone) {
		// phone must not be null, since matches is called on it.
		return phone.matches("^1[3-9]\\d{9}$");
	}
}

/*
 * Makes random SMS codes and runs a one-minute countdown on the button that asks for them.
 */
package com.android.lixin.newagriculture.app.util;

import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Random;

/**
 * The SMS code and the 60-second wait on the button that asks for it.
 */
public class TimerUtil {

	private final Button button;

	public TimerUtil(Button button) {
		this.button = button;
	}

	/** A random 6-digit code. */
	public static String getNum() {
		// nextInt(900000) gives 0 to 899999, so the code runs from 100000 to 999999 and never
		// starts with 0.
		return String.valueOf(100000 + new Random().nextInt(900000));
	}

	/**
	 * Disables the button for 60 s, counting down on it, then restores its text.
	 */
	public void timers() {
		// Saved so that onFinish can put the original label back.
		final CharSequence text = button.getText();
		button.setEnabled(false);
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The count rounds up, so 59,987 ms left shows 60, not 59.
				button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				button.setText(text);
				button.setEnabled(true);
			}
		}.start();
	}
}

/*
 * Single helper that applies R.style.AppTheme to a given activity.
 */
package com.zenvavio.fakecall.sms;

import android.app.Activity;

public class Utils {

	/**
	 * Sets the app's theme on the activity.
	 */
	public static void onActivityCreateSetTheme(Activity activity) {
		activity.setTheme(R.style.AppTheme);
	}
}

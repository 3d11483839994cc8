/*
 * Writes info-level log lines, all under the one tag "kyx".
 */
package com.zenmetro.kyx.util;

import android.util.Log;

public class L {
	private static final String TAG = "kyx";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}

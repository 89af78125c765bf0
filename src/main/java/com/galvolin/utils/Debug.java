/*
 * Thin wrappers over android.util.Log; the Throwable form logs a warning under the tag Galvolin.
 */
package com.galvolin.utils;

import android.util.Log;

public class Debug {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(Throwable e) {
		Log.w("Galvolin", e);
	}
}

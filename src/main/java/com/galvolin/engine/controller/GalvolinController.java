/*
 * Process-wide holder of the application context that the rest of the code uses to read resources,
 * run tasks on the main thread and fingerprint the app's signing certificate. init must be called
 * before getContext, getSign or getScreenOrientation, which otherwise fail on a null context.
 */
package com.galvolin.engine.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvolin.utils.PackageSignatures;
import com.galvolin.utils.SignatureEncoder;
import com.zalvetra.csm.R;

public class GalvolinController {
	private static final GalvolinController instance = new GalvolinController();
	private final ActivityManager activityManager = new ActivityManager();
	private Context context;

	public static GalvolinController getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The application context is kept rather than the one passed in, so an activity passed
		// here is not held after it ends.
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public void post2MainThread(Runnable task) {
		// A new main-looper Handler each time; the task is queued and runs later, not inline, even
		// when the caller is already on the main thread.
		new Handler(Looper.getMainLooper()).post(task);
	}

	public String getSign() {
		// MD5 of the first signing certificate, written as 32 lowercase hex digits.
		return SignatureEncoder.encode(PackageSignatures.getSignature(context,
				context.getPackageName()));
	}

	public int getScreenOrientation() {
		return context.getResources().getInteger(R.integer.gg_screen_orientation);
	}

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public static class ActivityManager {
		private Activity current;

		public void onActivityResumed(Activity activity) {
			current = activity;
		}

		public void onActivityDestroyed() {
			current = null;
		}
	}
}

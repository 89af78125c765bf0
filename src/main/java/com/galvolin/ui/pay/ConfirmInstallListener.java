/*
 * Dialog button listener that asks the activity to install its bundled APK for the saved payment
 * intent and link; subclasses reuse these package-visible fields.
 */
package com.galvolin.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;

class ConfirmInstallListener implements DialogInterface.OnClickListener {
	final WebPaymentActivity activity;
	final Intent intent;
	final String url;

	ConfirmInstallListener(WebPaymentActivity activity, Intent intent, String url) {
		this.activity = activity;
		this.intent = intent;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.installBundledApk(intent, url);
	}
}

/*
 * Retry button listener: a click launches the payment app again with the saved intent and link
 * instead of installing.
 */
package com.galvolin.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;

class RetryConfirmListener extends ConfirmInstallListener {
	RetryConfirmListener(WebPaymentActivity activity, Intent intent, String url) {
		super(activity, intent, url);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.launchPaymentApp(intent, url);
	}
}

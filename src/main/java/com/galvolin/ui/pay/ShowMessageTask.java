/*
 * Runnable that shows its message as a long toast over the payment activity; the fields are
 * package-visible for PayResultTask, which overrides run.
 */
package com.galvolin.ui.pay;

import android.widget.Toast;

class ShowMessageTask implements Runnable {
	final WebPaymentActivity activity;
	final String message;

	ShowMessageTask(WebPaymentActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}

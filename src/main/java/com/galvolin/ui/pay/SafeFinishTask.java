/*
 * Runnable wrapper around the payment activity's finish call.
 */
package com.galvolin.ui.pay;

class SafeFinishTask implements Runnable {
	private final WebPaymentActivity activity;

	SafeFinishTask(WebPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}

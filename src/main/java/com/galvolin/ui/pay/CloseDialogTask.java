/*
 * Runnable that finishes the payment activity, with no behaviour beyond SafeFinishTask.
 */
package com.galvolin.ui.pay;

class CloseDialogTask extends SafeFinishTask {
	CloseDialogTask(WebPaymentActivity activity) {
		super(activity);
	}
}

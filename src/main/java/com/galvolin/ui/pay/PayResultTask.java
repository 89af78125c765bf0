/*
 * Unlike its parent, which shows a toast, this shows the message in the activity's message dialog.
 */
package com.galvolin.ui.pay;

class PayResultTask extends ShowMessageTask {
	PayResultTask(WebPaymentActivity activity, String message) {
		super(activity, message);
	}

	@Override
	public void run() {
		activity.buildMessageDialog(message).create().show();
	}
}

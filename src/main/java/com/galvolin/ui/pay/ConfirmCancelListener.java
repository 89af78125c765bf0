/*
 * Dialog button listener that ends the payment screen through the activity's safeFinish, whichever
 * button it is attached to.
 */
package com.galvolin.ui.pay;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
	private final WebPaymentActivity activity;

	ConfirmCancelListener(WebPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.safeFinish();
	}
}

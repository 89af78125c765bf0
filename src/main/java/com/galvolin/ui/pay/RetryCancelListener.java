/*
 * Adds nothing to ConfirmCancelListener; its one constructor just hands the given payment activity
 * to the parent constructor.
 */
package com.galvolin.ui.pay;

class RetryCancelListener extends ConfirmCancelListener {
	RetryCancelListener(WebPaymentActivity activity) {
		super(activity);
	}
}

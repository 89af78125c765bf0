/*
 * Same as ConfirmCancelListener: a click ends the payment screen.
 */
package com.galvolin.ui.pay;

class InstallCancelListener extends ConfirmCancelListener {
	InstallCancelListener(WebPaymentActivity activity) {
		super(activity);
	}
}

/*
 * Same as ConfirmCancelListener: a click ends the payment screen.
 */
package com.galvolin.ui.pay;

class PayCancelConfirmListener extends ConfirmCancelListener {
	PayCancelConfirmListener(WebPaymentActivity activity) {
		super(activity);
	}
}

/*
 * Same as ConfirmCancelListener: a click ends the payment screen.
 */
package com.galvolin.ui.pay;

class MessageConfirmListener extends ConfirmCancelListener {
	MessageConfirmListener(WebPaymentActivity activity) {
		super(activity);
	}
}

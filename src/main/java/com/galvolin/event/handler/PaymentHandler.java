/*
 * Turns the status string from the order request into exactly one payment callback, which the game
 * implements.
 */
package com.galvolin.event.handler;

import com.galvolin.event.PaymentEvent;

public abstract class PaymentHandler {
	protected abstract void onUserCancel();

	protected abstract void onServerError();

	protected abstract void onPaymentSuccess(PaymentEvent event);

	protected abstract void onPaymentProcessing();

	protected abstract void onPaymentFailed();

	protected abstract void onUserTokenUnavailable();

	// status: null when the server was not reached, "token" when it refused the token.
	public void handle(String status, PaymentEvent event) {
		// Null is checked first, so the equals calls below never receive null.
		if (status == null) {
			onServerError();
		} else if (status.equals("token")) {
			onUserTokenUnavailable();
		} else if (status.equals("paid")) {
			onPaymentSuccess(event);
		} else if (status.equals("pending")) {
			onPaymentProcessing();
		} else {
			// Any other status, such as an unknown word, counts as a failed payment.
			onPaymentFailed();
		}
	}
}

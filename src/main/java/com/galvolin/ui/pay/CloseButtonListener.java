/*
 * Click listener for the payment page's close button: it builds the activity's cancel dialog and
 * shows it, so the dialog's buttons make the choice.
 */
package com.galvolin.ui.pay;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
	private final WebPaymentActivity activity;

	CloseButtonListener(WebPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.buildCancelDialog().create().show();
	}
}

/*
 * Button listener that only closes its own dialog and leaves the payment screen open.
 */
package com.galvolin.ui.pay;

import android.content.DialogInterface;

class PayCancelDismissListener implements DialogInterface.OnClickListener {
	PayCancelDismissListener(WebPaymentActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

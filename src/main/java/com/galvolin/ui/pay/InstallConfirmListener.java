/*
 * Replaces the install step: a click opens the download link with ACTION_VIEW, then shows the
 * retry dialog for the same payment intent and link.
 */
package com.galvolin.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class InstallConfirmListener extends ConfirmInstallListener {
	private final String downloadUrl;

	InstallConfirmListener(WebPaymentActivity activity, String downloadUrl, Intent intent, String url) {
		super(activity, intent, url);
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
		activity.buildRetryDialog(intent, url).create().show();
	}
}

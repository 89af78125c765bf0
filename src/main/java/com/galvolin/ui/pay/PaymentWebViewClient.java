/*
 * Lets the web view load http and https links itself, and gives every other scheme, parsed as an
 * intent URI, to the activity's launchPaymentApp.
 */
package com.galvolin.ui.pay;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvolin.utils.Debug;

import java.net.URISyntaxException;

class PaymentWebViewClient extends WebViewClient {
	private final WebPaymentActivity activity;

	PaymentWebViewClient(WebPaymentActivity activity, WebView webView) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// startsWith("http") also matches https.
		if (url.startsWith("http")) {
			return false;
		}
		try {
			activity.launchPaymentApp(Intent.parseUri(url, Intent.URI_INTENT_SCHEME), url);
		} catch (URISyntaxException e) {
			Debug.w(e);
		}
		// Returning true even when parsing failed keeps the web view from loading a scheme it
		// cannot handle.
		return true;
	}
}

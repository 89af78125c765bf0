/*
 * Fetches the payment page HTML by posting the request to postUrl, then shows it in the web view.
 * The url serves as the base, so relative links in the page resolve against it.
 */
package com.galvolin.ui.pay;

import android.webkit.WebView;

import com.galvolin.manager.PaymentManager;
import com.galvolin.network.NetworkUtil;

import org.json.JSONObject;

class PaymentPageConnector implements NetworkUtil.Callback {
	private final WebPaymentActivity activity;
	private final String postUrl;
	private final PaymentManager.PaymentRequest request;
	private final WebView webView;
	private final String url;

	PaymentPageConnector(WebPaymentActivity activity, String postUrl, PaymentManager.PaymentRequest request,
			WebView webView, String url) {
		this.activity = activity;
		this.postUrl = postUrl;
		this.request = request;
		this.webView = webView;
		this.url = url;
	}

	void connect() {
		NetworkUtil.post(postUrl, request, this);
	}

	@Override
	public void onResponse(JSONObject answer) {
		// If the post failed, there is no page to show, so the payment screen is closed instead of
		// staying blank.
		if (answer == null) {
			activity.safeFinish();
			return;
		}
		webView.loadDataWithBaseURL(url, answer.optString("page"), "text/html", "utf-8", null);
	}
}

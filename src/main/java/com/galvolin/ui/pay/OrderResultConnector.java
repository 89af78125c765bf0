/*
 * Asks the server for an order's status and shows the server's message through the activity.
 * connect posts only the order id, and the reply comes back on the main thread through
 * NetworkUtil.
 */
package com.galvolin.ui.pay;

import android.webkit.WebView;

import com.galvolin.manager.PaymentManager;
import com.galvolin.network.NetworkUtil;

import java.util.Collections;

import org.json.JSONObject;

class OrderResultConnector implements NetworkUtil.Callback {
	private final WebPaymentActivity activity;
	private final String orderId;

	OrderResultConnector(WebPaymentActivity activity, String orderId, WebView webView, String url,
			PaymentManager.PaymentRequest request) {
		this.activity = activity;
		this.orderId = orderId;
	}

	void connect() {
		NetworkUtil.post(NetworkUtil.getBaseUrl() + "/order/status", Collections.singletonMap("orderId", orderId), this);
	}

	@Override
	public void onResponse(JSONObject answer) {
		// An unreachable server shows nothing; a reply whose message is "Order o1: unpaid" is
		// passed to showMessage as that text.
		if (answer != null) {
			activity.showMessage(answer.optString("message"));
		}
	}
}

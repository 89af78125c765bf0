/*
 * Starts an in-game order. requestPay adds the signed-in user's token to the game's request, posts
 * it to the order endpoint and turns the server's status into a PaymentHandler callback on the
 * main thread. PaymentRequest is a plain map that the game fills through setters, and its keys
 * become the JSON body.
 */
package com.galvolin.manager;

import android.app.Activity;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.entity.User;
import com.galvolin.event.PaymentEvent;
import com.galvolin.event.handler.PaymentHandler;
import com.galvolin.network.NetworkUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class PaymentManager {
	public void requestPay(Activity activity, PaymentRequest request, final PaymentHandler handler) {
		User user = GalvolinPlatform.getInstance().getUserManager().getUser();
		// Without a user nothing is posted and the handler hears "token" at once, so the game sees
		// the same outcome as for a refused token.
		if (user == null) {
			handler.handle("token", null);
			return;
		}
		// This writes into the caller's own request, so a request that is used again still holds
		// the token key.
		request.put("token", user.getToken());
		NetworkUtil.post(NetworkUtil.getBaseUrl() + "/order", request, new NetworkUtil.Callback() {
			@Override
			public void onResponse(JSONObject answer) {
				// A reply without a status field counts as "token", and an unreachable server
				// gives null, which means onServerError; a new empty PaymentEvent is passed in
				// every case.
				handler.handle(answer == null ? null : answer.optString("status", "token"), new PaymentEvent());
			}
		});
	}

	/**
	 * Each setter puts one key, and fields never set are left out of the JSON rather than sent as
	 * null; for example setCount(2) adds "count":2.
	 */
	public static class PaymentRequest extends HashMap<String, Object> {
		public void setProductId(String productId) {
			put("productId", productId);
		}

		public void setProductName(String productName) {
			put("productName", productName);
		}

		public void setProductDescription(String productDescription) {
			put("productDescription", productDescription);
		}

		public void setAmount(float amount) {
			put("amount", amount);
		}

		public void setCurrency(String currency) {
			put("currency", currency);
		}

		public void setServerId(String serverId) {
			put("serverId", serverId);
		}

		public void setServerName(String serverName) {
			put("serverName", serverName);
		}

		public void setGameUserId(String gameUserId) {
			put("gameUserId", gameUserId);
		}

		public void setGameUsername(String gameUsername) {
			put("gameUsername", gameUsername);
		}

		public void setCount(int count) {
			put("count", count);
		}

		public void setGameExtra(String gameExtra) {
			put("gameExtra", gameExtra);
		}
	}
}

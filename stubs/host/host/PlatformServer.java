// Stand-in for the platform server at gg_base_url: guest sign-in and sign-out, role reports, store orders
// (answered unpaid: no billing here), the web payment page, order status. Prints each call.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
	final Map<String, String> tokens = new HashMap<>(); // token -> user id
	final Map<String, JSONObject> roles = new HashMap<>(); // user id -> last role report
	final Map<String, JSONObject> orders = new HashMap<>();
	private final HttpServer server;

	// appSign: the signature registered for the app, named in the payment page's token-app link.
	public PlatformServer(String baseUrl, String appSign) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(baseUrl).getPort()), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, appSign);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange exchange, String appSign) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		JSONObject in = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
		String call = "Server: " + path + " " + in;
		String token = (String) in.remove("token");
		String userId = tokens.get(token);
		JSONObject out = new JSONObject();
		if (path.equals("/login")) {
			token = UUID.randomUUID().toString();
			tokens.put(token, "u" + Integer.toHexString(in.optString("device").hashCode()));
			out.put("userId", tokens.get(token)).put("token", token);
		} else if (path.equals("/order/status")) {
			JSONObject order = orders.get(in.optString("orderId"));
			out.put("message", "Order " + order.get("orderId") + ": " + order.get("status"));
		} else if (!path.matches("/(logout|role|order)")) {
			String orderId = order(in, in.optString("gameUserId"));
			out.put("page", "<p>Order " + orderId + " for " + in.optString("gameUsername") + " on "
					+ in.optString("serverName") + "</p><a href=\"tokenapp://pay?orderID=" + orderId
					+ "&inclusions_signature=" + appSign + "\">Pay with the token app</a>");
		} else if (userId == null) {
			out.put("error", "unknown token");
		} else if (path.equals("/logout")) {
			tokens.remove(token);
		} else if (path.equals("/role")) {
			roles.put(userId, in);
		} else {
			out.put("orderId", order(in, userId)).put("status", "unpaid");
		}
		byte[] bytes = out.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
		System.out.println(call + " -> " + out);
	}

	private String order(JSONObject request, String userId) throws JSONException {
		String orderId = "o" + (orders.size() + 1);
		orders.put(orderId, request.put("orderId", orderId).put("userId", userId).put("status", "unpaid"));
		return orderId;
	}
}

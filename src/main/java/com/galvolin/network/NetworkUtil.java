/*
 * Runs JSON-over-HTTP posts off the main thread and delivers the parsed reply back on the main
 * thread. Each post turns the map body into JSON, reads the whole response as one JSON object and
 * hands it to the callback, with null standing for any failure along the way.
 */
package com.galvolin.network;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.utils.Debug;
import com.zalvetra.csm.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class NetworkUtil {
	/**
	 * A single worker thread, so posts run one at a time in the order they were submitted; tests
	 * wait for it by submitting an empty task.
	 */
	public static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public interface Callback {
		// answer is null when the server could not be reached.
		void onResponse(JSONObject answer);
	}

	public static String getBaseUrl() {
		return GalvolinController.getInstance().getContext().getString(R.string.gg_base_url);
	}

	public static void post(final String url, final Map<String, ?> body, final Callback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setDoOutput(true);
					// Writing to the output stream sends a POST, because setDoOutput(true) moves
					// HttpURLConnection off its default GET.
					connection.getOutputStream().write(new JSONObject(body).toString().getBytes("UTF-8"));
					// The \A delimiter makes next() return the whole stream as one token; an empty
					// body or text that is not JSON throws, which leaves answer null.
					answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
				} catch (Exception e) {
					Debug.w(e);
				}
				// With no callback, the result is dropped and nothing is posted to the main
				// thread.
				if (callback == null) {
					return;
				}
				// Copied into a final local because answer is reassigned above, and the inner
				// Runnable can only capture final variables.
				final JSONObject result = answer;
				GalvolinController.getInstance().post2MainThread(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(result);
					}
				});
			}
		});
	}
}

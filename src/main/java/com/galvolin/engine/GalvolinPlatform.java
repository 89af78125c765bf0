/*
 * Single entry point the game calls for sign-in, sign-out, the exit prompt and the web payment
 * screen. It owns one toolbar manager, one user manager and one payment manager for the whole
 * process, all reached through getInstance. Sign-in and sign-out post to the server through
 * NetworkUtil, and their answers arrive on the main thread. There setUser first tells the toolbar
 * manager about the change and then stores the new user, so account listeners always see both the
 * old and the new user.
 */
package com.galvolin.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.entity.User;
import com.galvolin.event.handler.ExitHandler;
import com.galvolin.event.handler.UserLoginHandler;
import com.galvolin.event.handler.UserLogoutHandler;
import com.galvolin.manager.PaymentManager;
import com.galvolin.manager.ToolbarManager;
import com.galvolin.manager.UserManager;
import com.galvolin.network.NetworkUtil;
import com.galvolin.ui.pay.WebPaymentActivity;
import com.zalvetra.csm.R;

import java.util.Collections;

import org.json.JSONObject;

public class GalvolinPlatform {
	/**
	 * Created when the class loads, so every caller shares the same managers and the same
	 * signed-in user.
	 */
	private static final GalvolinPlatform instance = new GalvolinPlatform();
	private final ToolbarManager toolbarManager = new ToolbarManager();
	private final UserManager userManager = new UserManager();
	private final PaymentManager paymentManager = new PaymentManager();

	public static GalvolinPlatform getInstance() {
		return instance;
	}

	public ToolbarManager getToolbarManager() {
		return toolbarManager;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public PaymentManager getPaymentManager() {
		return paymentManager;
	}

	public String getChannel() {
		// Needs GalvolinController.init to have run first; until then getContext is null and this
		// call throws.
		return GalvolinController.getInstance().getContext().getString(R.string.gg_channel);
	}

	public void login(Activity activity, final UserLoginHandler handler) {
		// The device's ANDROID_ID is the only value posted; the server's answer alone decides
		// which user comes back.
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		NetworkUtil.post(NetworkUtil.getBaseUrl() + "/login", Collections.singletonMap("device", device),
				new NetworkUtil.Callback() {
					@Override
					public void onResponse(JSONObject answer) {
						User user = null;
						// A missing answer or one without a token leaves user null, which the
						// handler reports as a failed login while the stored user stays as it was.
						if (answer != null && answer.has("token")) {
							user = new User(answer.optString("userId"), answer.optString("token"));
							setUser(user);
						}
						handler.handle(user);
					}
				});
	}

	public void logout(Activity activity, final UserLogoutHandler handler) {
		final User user = userManager.getUser();
		// With nobody signed in, no request is made and the handler hears null at once, on the
		// calling thread.
		if (user == null) {
			handler.handle(null);
			return;
		}
		NetworkUtil.post(NetworkUtil.getBaseUrl() + "/logout", Collections.singletonMap("token", user.getToken()),
				new NetworkUtil.Callback() {
					@Override
					public void onResponse(JSONObject answer) {
						// The local user is cleared whatever the server answers, even when the
						// server was not reached (answer null), and the handler still gets the
						// user that was signed out.
						setUser(null);
						handler.handle(user);
					}
				});
	}

	private void setUser(User user) {
		// Must run before userManager.setUser, because the listener needs the stored user as
		// "before" and the new one as "after".
		toolbarManager.onUserChanged(userManager.getUser(), user);
		userManager.setUser(user);
	}

	public void exit(Activity activity, ExitHandler handler) {
		// One handler serves both buttons; setCancelable(false) stops the back key from closing
		// the prompt without a choice.
		new AlertDialog.Builder(activity).setMessage(R.string.gg_exit_tips)
				.setPositiveButton(R.string.gg_confirm, handler)
				.setNegativeButton(R.string.gg_cancel, handler)
				.setCancelable(false).show();
	}

	public void openWebViewWithUrl(Activity activity, String url, PaymentManager.PaymentRequest request) {
		// The request travels as a Serializable extra, which works because PaymentRequest is a
		// HashMap.
		activity.startActivity(new Intent(activity, WebPaymentActivity.class)
				.putExtra("url", url).putExtra("request", request));
	}
}

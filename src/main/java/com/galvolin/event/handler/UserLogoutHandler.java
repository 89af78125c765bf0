/*
 * Reports a logout: the user who was signed out calls onLogoutSuccess, and null, meaning nobody
 * was signed in, calls onUserNotLogin.
 */
package com.galvolin.event.handler;

import com.galvolin.entity.User;

public abstract class UserLogoutHandler {
	protected abstract void onLogoutSuccess(User user);

	protected abstract void onUserNotLogin();

	public void handle(User user) {
		if (user != null) {
			onLogoutSuccess(user);
		} else {
			onUserNotLogin();
		}
	}
}

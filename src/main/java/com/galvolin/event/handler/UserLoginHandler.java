/*
 * Reports a login result: a non-null user calls onLoginSuccess, and null calls onLoginFailed.
 */
package com.galvolin.event.handler;

import com.galvolin.entity.User;

public abstract class UserLoginHandler {
	protected abstract void onTPLoginFailed(String msg);

	protected abstract void onLoginSuccess(User user);

	protected abstract void onLoginFailed();

	protected abstract void onUserCancel();

	public void handle(User user) {
		if (user != null) {
			onLoginSuccess(user);
		} else {
			onLoginFailed();
		}
	}
}

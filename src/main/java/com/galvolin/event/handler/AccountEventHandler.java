/*
 * Turns a before/after user pair into exactly one of three callbacks.
 */
package com.galvolin.event.handler;

import com.galvolin.entity.User;

public abstract class AccountEventHandler {
	protected abstract void onAccountLogin();

	protected abstract void onAccountLogout();

	protected abstract void onAccountChange();

	/**
	 * Example: null to A gives login, A to B with another id gives change, A to A gives login, and
	 * anything to null gives logout.
	 */
	public void onUserChanged(User before, User after) {
		if (after == null) {
			onAccountLogout();
		} else if (before != null && !before.getUserId().equals(after.getUserId())) {
			onAccountChange();
		} else {
			onAccountLogin();
		}
	}
}

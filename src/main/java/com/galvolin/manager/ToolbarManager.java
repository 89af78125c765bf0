/*
 * Holds at most one account listener and forwards user changes to it. Registering again replaces
 * the earlier listener, and with none registered, changes are dropped.
 */
package com.galvolin.manager;

import android.app.Activity;

import com.galvolin.entity.User;
import com.galvolin.event.handler.AccountEventHandler;

public class ToolbarManager {
	private AccountEventHandler accountEventHandler;

	public void registerAccountEvent(Activity activity, AccountEventHandler handler) {
		accountEventHandler = handler;
	}

	public void onUserChanged(User before, User after) {
		if (accountEventHandler != null) {
			accountEventHandler.onUserChanged(before, after);
		}
	}
}

/*
 * Exit-prompt click listener: the positive button calls onExit, and every other button, such as
 * the negative one, calls onCancel.
 */
package com.galvolin.event.handler;

import android.content.DialogInterface;

public abstract class ExitHandler implements DialogInterface.OnClickListener {
	protected abstract void onExit();

	protected abstract void onCancel();

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			onExit();
		} else {
			onCancel();
		}
	}
}

package com.galvolin.utils;

import com.zalvetra.csm.R;

public final class TR {
	public static final class string {
		public static final int gg_base_url = R.string.gg_base_url;
		public static final int gg_cancel = R.string.gg_cancel;
		public static final int gg_channel = R.string.gg_channel;
		public static final int gg_confirm = R.string.gg_confirm;
		public static final int gg_exit_tips = R.string.gg_exit_tips;
		public static final int gg_pay_cancel_tips = R.string.gg_pay_cancel_tips;
		public static final int gg_token_app_url_not_exist = R.string.gg_token_app_url_not_exist;
		public static final int gg_token_retry_tips = R.string.gg_token_retry_tips;
	}

	public static final class integer {
		public static final int gg_screen_orientation = R.integer.gg_screen_orientation;
	}

	public static final class layout {
		public static final int gg_payment_activity = R.layout.gg_payment_activity;
	}

	public static final class id {
		public static final int gg_btn_close = R.id.gg_btn_close;
		public static final int gg_webview_payment = R.id.gg_webview_payment;
	}
}

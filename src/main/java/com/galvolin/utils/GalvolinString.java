/*
 * Fixed English prompts for the token app's install flow; the test expects the first one as a
 * toast when storage permission is missing.
 */
package com.galvolin.utils;

public class GalvolinString {
	public static final String token_app_url_not_authorize = "Allow storage to install the token app.";
	public static final String token_app_url_not_exist_please_install = "The token app is not installed. Install it now?";
	public static final String token_app_not_installed_tips = "The token app is not installed. Download it now?";
}

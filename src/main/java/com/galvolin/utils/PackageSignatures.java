/*
 * Reads the first signing certificate of a package as bytes.
 */
package com.galvolin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageSignatures {
	public static byte[] getSignature(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}
}

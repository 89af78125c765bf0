/*
 * Turns certificate bytes into a lowercase hex MD5 fingerprint.
 */
package com.galvolin.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureEncoder {
	public static String encode(byte[] signature) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(signature);
			// %032x keeps leading zeros, and the 1 makes BigInteger read the digest as positive; a
			// digest that starts with byte 0x0a still yields 32 characters beginning "0a".
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

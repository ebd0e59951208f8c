/*
 * Encrypts text with AES using a fixed key and returns the result as single-line Base64;
 * getInstance lazily creates one shared instance.
 */
package com.quareto.android.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text for the server: AES with the app's key, sent as Base64.
 */
public class StringUtils {

	private static final byte[] KEY = "qtNAS-appraisal!".getBytes(StandardCharsets.UTF_8);
	private static StringUtils instance = null;

	protected StringUtils() {
	}

	public static StringUtils getInstance() {
		if (instance == null) {
			instance = new StringUtils();
		}
		return instance;
	}

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// SecretKeySpec uses the key bytes as given, so their length sets the AES key size.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}
}

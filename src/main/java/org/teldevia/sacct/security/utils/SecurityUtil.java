package org.teldevia.sacct.security.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;

import org.apache.commons.codec.binary.Base64;

/**
 * text encryption with a session key (SymmetricCipher's AES/GCM, UTF-8 text, Base64 result) and
 * Base64 of text and bytes
 * 
 */
public class SecurityUtil {

	/**
	 * @return the Base64 cipher text, or null when it cannot be encrypted
	 */
	public static String encrypt(SecretKey key, String text) {
		try {
			return base64Encode(SymmetricCipher.aesEncrypt(key, text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return the plain text, or null when it cannot be decrypted with this key
	 */
	public static String decrypt(SecretKey key, String text) {
		try {
			return new String(SymmetricCipher.aesDecrypt(key, Base64.decodeBase64(text)),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static String base64Encode(String text) {
		return base64Encode(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String base64Encode(byte[] data) {
		return Base64.encodeBase64String(data);
	}

	public static String base64Decode(String text) {
		return text == null ? null : new String(Base64.decodeBase64(text), StandardCharsets.UTF_8);
	}
}

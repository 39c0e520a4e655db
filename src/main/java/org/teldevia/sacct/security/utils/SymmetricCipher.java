package org.teldevia.sacct.security.utils;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM/NoPadding with a random 12 byte IV put in front of the cipher text; GCM's 128 bit tag
 * makes decryption with a wrong key fail. With a password, the 256 bit key is derived by
 * PBKDF2WithHmacSHA256 (65536 iterations) from the password and a random 16 byte salt, which is
 * put in front of the IV.
 */
public class SymmetricCipher {
	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 12;
	private static final int ITERATIONS = 65536;

	public static byte[] aesEncrypt(String password, byte[] data) throws GeneralSecurityException {
		byte[] salt = SharedSecurityGenerator.generateSharedSecret(SALT_LENGTH);
		byte[] encrypted = aesEncrypt(passwordKey(password, salt), data);
		return ByteBuffer.allocate(SALT_LENGTH + encrypted.length).put(salt).put(encrypted).array();
	}

	public static byte[] aesDecrypt(String password, byte[] data) throws GeneralSecurityException {
		SecretKey key = passwordKey(password, Arrays.copyOf(data, SALT_LENGTH));
		return aesDecrypt(key, Arrays.copyOfRange(data, SALT_LENGTH, data.length));
	}

	public static byte[] aesEncrypt(SecretKey key, byte[] data) throws GeneralSecurityException {
		byte[] iv = SharedSecurityGenerator.generateSharedSecret(IV_LENGTH);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
		byte[] encrypted = cipher.doFinal(data);
		return ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array();
	}

	public static byte[] aesDecrypt(SecretKey key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
		return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
	}

	private static SecretKey passwordKey(String password, byte[] salt) throws GeneralSecurityException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		byte[] key = factory.generateSecret(
				new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
		return new SecretKeySpec(key, "AES");
	}
}

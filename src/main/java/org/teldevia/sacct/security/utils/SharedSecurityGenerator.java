package org.teldevia.sacct.security.utils;

import java.security.SecureRandom;

/**
 * random material for salts, IVs and the random part of responses
 * 
 */
public class SharedSecurityGenerator {
	private static final SecureRandom random = new SecureRandom();

	public static byte[] generateSharedSecret(int length) {
		byte[] secret = new byte[length];
		random.nextBytes(secret);
		return secret;
	}
}

/*
 * Keeps the open sessions in a concurrent map from a random UUID to a SessionToken, so worker
 * threads can create, look up and remove sessions at the same time. createSession runs the server
 * half of a Diffie-Hellman exchange and stores the new token before returning it with the server
 * public key. getToken and removeSession act only on the map.
 */
package org.teldevia.sacct.session.manager.impl;

import com.google.inject.Singleton;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.SecretKeySpec;

import org.teldevia.sacct.entity.transfer.SessionHandshakeResponse;
import org.teldevia.sacct.session.manager.iface.SessionManager;
import org.teldevia.sacct.session.token.impl.SessionToken;

@Singleton
public class SessionManagerImpl implements SessionManager {
	private final Map<String, SessionToken> sessions = new ConcurrentHashMap<String, SessionToken>();

	/**
	 * The server's key pair is made with the client key's DH parameters.
	 */
	@Override
	public SessionHandshakeResponse createSession(byte[] clientPubKeyEnc) throws GeneralSecurityException {
		DHPublicKey clientKey = (DHPublicKey) KeyFactory.getInstance("DH")
			.generatePublic(new X509EncodedKeySpec(clientPubKeyEnc));
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
		// The server key must use the client's p and g, because the key agreement fails when the
		// two keys are not in the same group.
		generator.initialize(clientKey.getParams());
		KeyPair pair = generator.generateKeyPair();
		
		KeyAgreement agreement = KeyAgreement.getInstance("DH");
		agreement.init(pair.getPrivate());
		agreement.doPhase(clientKey, true);
		// Hashing the shared secret always gives 32 bytes, a 256 bit AES key, whatever the size of
		// the DH modulus.
		byte[] key = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
		
		SessionToken token = new SessionToken();
		token.setSessionId(UUID.randomUUID().toString());
		token.setSessionKey(new SecretKeySpec(key, "AES"));
		// The token is stored before the response is returned, so a request sent right after the
		// handshake finds its session.
		sessions.put(token.getSessionId(), token);
		
		SessionHandshakeResponse response = new SessionHandshakeResponse();
		response.setServerPubKeyEnc(pair.getPublic().getEncoded());
		response.setToken(token);
		return response;
	}

	@Override
	public SessionToken getToken(String sessionId) {
		return sessions.get(sessionId);
	}

	@Override
	public void removeSession(String sessionId) {
		sessions.remove(sessionId);
	}
}

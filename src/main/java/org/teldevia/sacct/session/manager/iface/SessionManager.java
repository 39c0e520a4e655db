package org.teldevia.sacct.session.manager.iface;

import com.google.inject.ImplementedBy;

import java.security.GeneralSecurityException;

import org.teldevia.sacct.entity.transfer.SessionHandshakeResponse;
import org.teldevia.sacct.session.manager.impl.SessionManagerImpl;
import org.teldevia.sacct.session.token.impl.SessionToken;

/**
 * Guice uses SessionManagerImpl, one instance per injector, so workers and the service share the
 * open sessions.
 */
@ImplementedBy(SessionManagerImpl.class)
public interface SessionManager {
	/**
	 * Diffie-Hellman key agreement with the client's public key (X.509 encoded); opens a session
	 * whose AES key is the SHA-256 of the agreed secret.
	 */
	public SessionHandshakeResponse createSession(byte[] clientPubKeyEnc) throws GeneralSecurityException;
	
	/**
	 * @return the open session, or null
	 */
	public SessionToken getToken(String sessionId);
	public void removeSession(String sessionId);
}

package org.teldevia.sacct.session.token.impl;

import java.io.Serializable;

import javax.crypto.SecretKey;

/**
 * an open session: its id and the AES key agreed in the handshake
 * 
 */
public class SessionToken implements Serializable {

	private static final long serialVersionUID = 2273452447105093914L;

	private String sessionId;
	private SecretKey sessionKey;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public SecretKey getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(SecretKey sessionKey) {
		this.sessionKey = sessionKey;
	}
}

package org.teldevia.sacct.entity;

/**
 * handshake result: the new session id and the server's public key (X.509, Base64)
 * 
 */
public class SessionInfo {
	private String sessionId;
	private String serverPublicKey;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getServerPublicKey() {
		return serverPublicKey;
	}

	public void setServerPublicKey(String serverPublicKey) {
		this.serverPublicKey = serverPublicKey;
	}
}

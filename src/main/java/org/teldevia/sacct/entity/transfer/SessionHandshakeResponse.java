package org.teldevia.sacct.entity.transfer;

import org.teldevia.sacct.session.token.impl.SessionToken;

/**
 * returns server public key, and session id
 * 
 */

public class SessionHandshakeResponse extends TransferObject{

	private static final long serialVersionUID = 1914189318350531452L;

	private byte[] serverPubKeyEnc;
	private SessionToken token;
	
	/**
	 * @return the serverPubKeyEnc
	 */
	public byte[] getServerPubKeyEnc() {
		return serverPubKeyEnc;
	}
	/**
	 * @param serverPubKeyEnc the serverPubKeyEnc to set
	 */
	public void setServerPubKeyEnc(byte[] serverPubKeyEnc) {
		this.serverPubKeyEnc = serverPubKeyEnc;
	}
	/**
	 * @return the token
	 */
	public SessionToken getToken() {
		return token;
	}
	/**
	 * @param token the token to set
	 */
	public void setToken(SessionToken token) {
		this.token = token;
	}
	
	
	
}

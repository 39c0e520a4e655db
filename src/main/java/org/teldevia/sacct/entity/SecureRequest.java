package org.teldevia.sacct.entity;

import org.teldevia.sacct.entity.transfer.TransferObject;

/**
 * a request line: the inner request, encrypted with the session key when there is a session id,
 * Base64 encoded when there is none
 * 
 */
public class SecureRequest extends TransferObject {

	private static final long serialVersionUID = 8146722418907455871L;

	private String sessionId;
	private String request;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}
}

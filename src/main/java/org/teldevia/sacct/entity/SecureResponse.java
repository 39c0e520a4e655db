package org.teldevia.sacct.entity;

import org.teldevia.sacct.entity.transfer.TransferObject;

/**
 * a response line: the inner response, encoded as its request was
 * 
 */
public class SecureResponse extends TransferObject {

	private static final long serialVersionUID = -6393371407414307036L;

	private String response;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}

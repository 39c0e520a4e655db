/*
 * A plain bean of three strings, filled by RequestBuilder from the requestContext object; any of
 * them is null when the JSON lacks it. WorkflowContext extends it with a session id.
 */
package org.teldevia.sacct.entity;

/**
 * who sends a request
 * 
 */
public class RequestContext {
	private String clientId;
	private String requestId;
	private String locale;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
}

package org.teldevia.sacct.entity;

/**
 * request context as the server sees it, with the session the request came in
 * 
 */
public class WorkflowContext extends RequestContext {
	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}

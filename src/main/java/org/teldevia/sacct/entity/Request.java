/*
 * A plain bean filled by RequestBuilder: the command name, the sender's context, and the
 * parameters in the order they arrived. RequestBuilder sets the parameters to an empty list, not
 * null, when none are given.
 */
package org.teldevia.sacct.entity;

import java.util.List;

/**
 * protocol neutral request: a command with its parameters
 * 
 */
public class Request {
	private String command;
	private RequestContext requestContext;
	private List<Object> parameters;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public RequestContext getRequestContext() {
		return requestContext;
	}

	public void setRequestContext(RequestContext requestContext) {
		this.requestContext = requestContext;
	}

	public List<Object> getParameters() {
		return parameters;
	}

	public void setParameters(List<Object> parameters) {
		this.parameters = parameters;
	}
}

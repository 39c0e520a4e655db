/*
 * A bean holding the answer to one request, written as JSON by TransferObject.toJSON. It carries
 * the command it answers, a success flag that stays false until set, a list of return values, an
 * error code, and rnd, a string passed along as is.
 */
package org.teldevia.sacct.entity;

import java.util.List;

import org.teldevia.sacct.entity.transfer.TransferObject;

/**
 * protocol neutral response to a request
 * 
 */
public class Response extends TransferObject {

	private static final long serialVersionUID = -2754153290717464618L;

	private String command;
	private boolean successful;
	private List<Object> returnValue;
	private String errorCode;
	private String rnd;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public List<Object> getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(List<Object> returnValue) {
		this.returnValue = returnValue;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getRnd() {
		return rnd;
	}

	public void setRnd(String rnd) {
		this.rnd = rnd;
	}
}

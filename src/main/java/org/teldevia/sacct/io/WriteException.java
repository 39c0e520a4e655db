/*
 * An unchecked exception that carries only a message, so throwing methods need not declare it.
 */
package org.teldevia.sacct.io;

public class WriteException extends RuntimeException {

	private static final long serialVersionUID = -4729427532658401297L;

	public WriteException(String message) {
		super(message);
	}
}

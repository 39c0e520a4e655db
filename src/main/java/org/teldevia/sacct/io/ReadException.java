/*
 * An unchecked exception that carries only a message, so throwing methods need not declare it.
 */
package org.teldevia.sacct.io;

public class ReadException extends RuntimeException {

	private static final long serialVersionUID = 4403170815349012093L;

	public ReadException(String message) {
		super(message);
	}
}

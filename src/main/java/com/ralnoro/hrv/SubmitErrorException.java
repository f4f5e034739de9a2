package com.ralnoro.hrv;

/**
 * Exception thrown when submit is called with errors.
 */
public class SubmitErrorException extends Exception {

	/**
	 * Default constructor.
	 */
	public SubmitErrorException() {
		super();
	}
	
	/**
	 * Creates an exception with a message.
	 * @param message the exception message.
	 */
	public SubmitErrorException(String message) {
		super(message);
	}
}

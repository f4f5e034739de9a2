package com.ralnoro.hrv;

/**
 * Returned when the key specified could not be found.
 */

public class KeyNotFoundException extends Exception {


 /**
   * Constructs an instance of <code>KeyNotFoundException</code> with no context.
   */
	public KeyNotFoundException() {
	}

 /**
   * Constructs an instance of <code>KeyNotFoundException</code> with the
   * specified detail message.
   * @param msg The detail message.
   */
	public KeyNotFoundException(String msg) {
		super(msg );
	}

}

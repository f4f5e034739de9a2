package com.ralnoro.hrv;

/**
 * Denotes exceptions where an attempt is made to refresh an object with a
 * refresh date of NA
 */

public class UnrefreshableException extends Exception {

    // *********************************************************************************
    // CONSTRUCTORS
    // *********************************************************************************

    public UnrefreshableException( ) { super(); }

	public UnrefreshableException (String message) {
		super(message);
	}
}

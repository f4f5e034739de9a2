package com.ralnoro.hrv;

/**
 * Denotes exceptions related to when a user is already logged into the
 * metadata server.
 */

public class UserAlreadyLoggedInException extends Exception {

    // ****************************************************************************************************
    // CONSTRUCTORS
    // ****************************************************************************************************

    public UserAlreadyLoggedInException () { super(); }

	public UserAlreadyLoggedInException (String message) {
		super(message);
	}
}

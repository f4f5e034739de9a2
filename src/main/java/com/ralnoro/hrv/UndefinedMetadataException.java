package com.ralnoro.hrv;

/**
 * Denotes exceptions related to when metadata is not configured, such as no
 * topics, etc.
 */

public class UndefinedMetadataException extends Exception {

    // ****************************************************************************************************
    // CONSTRUCTORS
    // ****************************************************************************************************

    public UndefinedMetadataException () { super(); }

	public UndefinedMetadataException (String message) {
		super(message);
	}
}

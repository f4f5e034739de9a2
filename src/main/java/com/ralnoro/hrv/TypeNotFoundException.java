package com.ralnoro.hrv;

/**
 * Denotes exceptions related to when a supplied type name cannot be found in the configuration.
 */

public class TypeNotFoundException extends Exception {

    // ****************************************************************************************************
    // CONSTRUCTORS
    // ****************************************************************************************************

    public TypeNotFoundException () { super(); }

    public TypeNotFoundException (String message) {
        super(message);
    }
}

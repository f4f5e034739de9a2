/*
 * Checked exception with no fields, built with or without a message.
 */
package com.ralnoro.hrv;

public class ConnectionErrorException extends Exception {

public ConnectionErrorException() {
	super();
}
/**
 * @param s java.lang.String
 */
public ConnectionErrorException( String s ) {
	super(s);
}
}

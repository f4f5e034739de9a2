/*
 * Checked exception with an optional message and no state of its own.
 */
package com.ralnoro.hrv;

public class InvalidSubListTagException extends Exception {
	public InvalidSubListTagException() {}
	public InvalidSubListTagException( String s ){ super(s); }
}

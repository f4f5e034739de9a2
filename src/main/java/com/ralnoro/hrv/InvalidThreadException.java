package com.ralnoro.hrv;

//	Path: com.ralnoro.hrv.InvalidThreadException.java -> public class InvalidThreadException extends Exception
//  Type = public
public class InvalidThreadException extends Exception 
{
	/**
	 * Checked exception with an optional message; it carries no other state.
	 */
	public InvalidThreadException() {}
	public InvalidThreadException( String s ){ super(s); }
}

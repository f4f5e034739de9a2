package com.ralnoro.hrv;

//	Path: com.ralnoro.hrv.InvalidSessionException.java -> public class InvalidSessionException extends Exception
//  Type = public
public class InvalidSessionException extends Exception 
{
	/**
	 * Checked exception with an optional message; it carries no other state.
	 */
	public InvalidSessionException() {}
	public InvalidSessionException( String s ){ super(s); }
}

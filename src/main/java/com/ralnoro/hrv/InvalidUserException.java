package com.ralnoro.hrv;

//	Path: com.ralnoro.hrv.InvalidUserException.java -> public class InvalidUserException extends Exception
//  Type = public
public class InvalidUserException extends Exception 
{
	/**
	 * Checked exception with an optional message; it carries no other state.
	 */
	public InvalidUserException() {}
	public InvalidUserException( String s ){ super(s); }
}

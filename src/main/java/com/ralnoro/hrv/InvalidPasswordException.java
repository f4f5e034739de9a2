package com.ralnoro.hrv;

//	Path: com.ralnoro.hrv.InvalidPasswordException.java -> public class InvalidPasswordException extends Exception
//  Type = public
public class InvalidPasswordException extends Exception 
{
	/**
	 * Checked exception with an optional message; it carries no other state.
	 */
	public InvalidPasswordException() {}
	public InvalidPasswordException( String s ){ super(s); }
}

package com.ralnoro.hrv;

//	Path: com.ralnoro.hrv.InsufficientSecurityException.java -> public class InsufficientSecurityException extends Exception
//  Type = public
public class InsufficientSecurityException extends Exception 
{
	/**
	 * Checked exception with an optional message; it carries no other state.
	 */
	public InsufficientSecurityException() {}
	public InsufficientSecurityException( String s ){ super(s); }
}

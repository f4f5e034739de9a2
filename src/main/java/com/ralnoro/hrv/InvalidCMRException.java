package com.ralnoro.hrv;

//	Path: com.ralnoro.hrv.InvalidCMRException.java -> public class InvalidCMRException extends Exception
//  Type = public
public class InvalidCMRException extends Exception 
{
	/**
	 * Checked exception with an optional message; it carries no other state.
	 */
	public InvalidCMRException() {}
	public InvalidCMRException( String s ){ super(s); }
}

package com.ralnoro.hrv;

//	Path: com.ralnoro.hrv.InvalidRepositoryException.java -> public class InvalidRepositoryException extends Exception
//  Type = public
public class InvalidRepositoryException extends Exception 
{
	/**
	 * Checked exception with an optional message; it carries no other state.
	 */
	public InvalidRepositoryException() {}
	public InvalidRepositoryException( String s ){ super(s); }
}

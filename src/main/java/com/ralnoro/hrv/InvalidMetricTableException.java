package com.ralnoro.hrv;

//	Path: com.ralnoro.hrv.InvalidMetricTableException.java -> public class InvalidMetricTableException extends Exception
//  Type = public
public class InvalidMetricTableException extends Exception 
{
	/**
	 * Checked exception with an optional message; it carries no other state.
	 */
	public InvalidMetricTableException() {}
	public InvalidMetricTableException( String s ){ super(s); }
}

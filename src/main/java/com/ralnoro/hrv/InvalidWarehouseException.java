package com.ralnoro.hrv;

//	Path: com.ralnoro.hrv.InvalidWarehouseException.java -> public class InvalidWarehouseException extends Exception
//  Type = public
public class InvalidWarehouseException extends Exception 
{
	/**
	 * Checked exception with an optional message; it carries no other state.
	 */
	public InvalidWarehouseException() {}
	public InvalidWarehouseException( String s ){ super(s); }
}

/*
 * A checked exception with no fields of its own, built with or without a message.
 */
package com.ralnoro.hrv;

public class SecSubNotApplicableException extends Exception 
{
	public SecSubNotApplicableException ()
	{
		super ();
	}

	public SecSubNotApplicableException (String msg)
	{
		super (msg);
	}
}

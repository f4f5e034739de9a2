/*
 * Checked exception type carrying an optional message and no other state.
 */
package com.ralnoro.hrv;

public class CalculatedColumnException extends java.lang.Exception
{

  public CalculatedColumnException()
	{
		super();
	}

	public CalculatedColumnException(String s)
	{
		super(s);
	}

}

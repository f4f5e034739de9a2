/*
 * Minimal in-memory HttpSession for batch runs. The attribute methods and the value methods share
 * one Hashtable, so setAttribute and getValue see the same entries. Every other method returns a
 * fixed value (id "batch", zero times, null names and contexts) or does nothing.
 */
package com.ralnoro.hrv;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class BatchSession implements HttpSession
{
	/**
	 * Hashtable rejects null keys and values, so storing a null throws NullPointerException
	 * instead of clearing the entry.
	 */
	Hashtable sessionAttributes = new Hashtable();

	public Object getAttribute(String AttributeName)
	{
		return (sessionAttributes.get(AttributeName));
	}

	public Enumeration getAttributeNames()
	{
		return (null);
	}

	public long getCreationTime()
	{
		return (0L);
	}

	public java.lang.String getId()
	{
		return ("batch");
	}

	public long getLastAccessedTime()
	{
		return (0L);
	}

	public int getMaxInactiveInterval()
	{
		return (0);
	}

	public HttpSessionContext getSessionContext()
	{
		return ((HttpSessionContext) null);
	}

	public ServletContext getServletContext()
	{
		return ((ServletContext) null);
	}

	public Object getValue(String ValueName)
	{
		return (sessionAttributes.get(ValueName));
	}

	public java.lang.String[] getValueNames()
	{
		return (null);
	}

	/**
	 * Does nothing, so stored attributes stay in place.
	 */
	public void invalidate()
	{
	}

	public boolean isNew()
	{
		return (false);
	}

	public void putValue(String ValueName, Object Value)
	{
		sessionAttributes.put(ValueName, Value);
	}


	public void removeAttribute(String AttributeName)
	{
		sessionAttributes.remove(AttributeName);
	}

	public void removeValue(String ValueName)
	{
		sessionAttributes.remove(ValueName);
	}

	public void setAttribute(String AttributeName, Object Value)
	{
		sessionAttributes.put(AttributeName, Value);
	}

	public void setMaxInactiveInterval(int Interval)
	{
	}

}

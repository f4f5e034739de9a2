/*
 * Records item keys tagged by type, together with a location and an action. The location must
 * match ItemBean's public or private location string after upper-casing, and the action must be
 * non-empty, or the constructor throws. The first constructor also adds one key and keeps the
 * session; the second starts with no keys, so keys are added afterwards through addKey.
 */
package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

public class Clipboard
{
	/**
	 * Keys are stored by type through NamedList.add(type, key).
	 */
	public NamedList keyList = new NamedList();
	public String location = "";
	public String action = "";
	private ItemBean IB;
	private HttpSession session = null;

	public Clipboard(HttpSession session, String keyVal, String type, String loc, String act)
		throws Exception
	{
		IB = new ItemBean(session);
		addKey(keyVal, type);
		// The location is compared after upper-casing, so the value's case does not matter as long
		// as the constants are upper-case.
		if (!loc.toUpperCase().equals(ItemBean.PUBLIC_LOC_STRING) &&
			!loc.toUpperCase().equals(ItemBean.PRIVATE_LOC_STRING))
			throw new Exception("invalid location value.");
		if (act == null || act.equals(""))
			throw new Exception("invalid action value.");

		location = loc;
		action = act;

		this.session = session;

	}

	public Clipboard(String loc, String act)
		throws Exception
	{
		// create an item bean of any type since it doesnt matter for
		// determining public and private locations
		IB = new ItemBean(session);

		if (!loc.toUpperCase().equals(ItemBean.PUBLIC_LOC_STRING) &&
			!loc.toUpperCase().equals(ItemBean.PRIVATE_LOC_STRING))
			throw new Exception("invalid location value.");

		if (act == null || act.equals(""))
			throw new Exception("invalid action value.");

		location = loc;
		action = act;
	}

	/**
	 * Both values are required, and the key is checked first, so a call with both missing reports
	 * "missing key value."
	 */
	public void addKey(String keyVal, String type)
		throws Exception
	{
		if (keyVal == null || keyVal.equals(""))
		{
			throw new Exception("missing key value.");
		}
		if (type == null || type.equals(""))
		{
			throw new Exception("missing type value.");
		}
		keyList.add(type, keyVal);
	}

	public String getLocation()
	{
		return location;
	}

	public String getAction()
	{
		return action;
	}

	public NamedList getKeys()
	{
		return keyList;
	}

}

/*
 * Holds one user prompt definition as a metadata item and answers questions about it from its
 * attributes. save copies seven request parameters into attributes and then writes them. The
 * predicates read the "type", "real", "format" and "html" attributes. setTrueLocation settles
 * which repository location holds a prompt of the expected type. getValidPrompts steps this bean
 * through the public location, and for non-administrators the private one too, and builds a
 * separate bean for each key it finds so it can read that prompt's attributes.
 */
package com.ralnoro.hrv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UserPromptBean extends ItemBean {
	
	private static String UserPromptDirectory = "UserPrompts";
	private static String UserPromptPrefix = "UP";
	private static String UserPromptTag = "userprompt";
	
	public UserPromptBean(HttpSession session) throws Exception {
		super(session);
		setMetadataRepository(getMetaRepository());
	}

	public final String getMetaTag() {
		return UserPromptTag;
	}

	public final String getMetaKeyPrefix() {
		return UserPromptPrefix;
	}

	public String getMetaDirectory() {
		return UserPromptDirectory;
	}

	public final void save(HttpServletRequest request) throws Exception {
		String[] items = {"real", "multiple", "desc","macro","type","html","format"};
		for ( int i = 0; i < items.length; i++ ) {
			String value = request.getParameter(items[i]);
			if ( value == null ) {
				// A missing macro defaults to the current metadata key, and other missing fields
				// become "", so all seven attributes are set on every save.
				if (items[i].equalsIgnoreCase("macro")) value = getMetaKey();
				else value = "";
			} else if (items[i].equalsIgnoreCase("macro")) {
				// Remove blanks
				int index = value.indexOf(" ");
				// Drops every space character, so "MY MACRO 1" becomes "MYMACRO1"; tabs and other
				// whitespace stay.
				while ( index >= 0 ) {
					value = value.substring(0,index) + value.substring(index+1);
					index = value.indexOf(" ");
				}
			}
				
			setAttributeValue(items[i],value);
		}
		// Runs only after all seven attributes are set, so they are written together.
		write();
	}

	public final boolean getFormat() {
		return convertCheckToBoolean("format"); 
	}

	public final boolean getMultiple() {
		return convertCheckToBoolean("multiple"); 
	}

	public final boolean isFormatted() {
		boolean formatted = false;
		try {
			// Time and numeric prompts are never formatted. If "type" does not parse, the
			// exception reaches the catch below and the result is true.
			if ( isTimePrompt() || isNumericPrompt() ) return false;
			// A "real" value of "N" means formatted, whatever the format flag says.
			if ( getAttributeValue("real").equalsIgnoreCase("N") )
				formatted = true;
			else {
				String format = getAttributeValue("format");
				if ( format.equalsIgnoreCase("on"))
					formatted = true;
			}
		} catch (Exception e) {
			formatted = true;
		}
		return formatted;
	}

	public final boolean isNumericPrompt()
	throws Exception {
		boolean isNumeric = false;
		// Type code 2 marks a numeric prompt; a "type" that is not an integer throws to the
		// caller.
		if (Integer.parseInt(getAttributeValue("type")) == 2 )
			isNumeric = true;
		return isNumeric;
	}

	public final boolean isTimePrompt()
	throws Exception {
		boolean isTime = false;
		int type = Integer.parseInt(getAttributeValue("type"));
		// Codes 16, 32 and 64 count as time prompts.
		if (type == 16
		|| type == 64
		|| type == 32 )
			isTime = true;
		return isTime;
	}

	/**
	 * Sets the location first so the type read below comes from it. On a type mismatch at the
	 * public location it settles on private. A mismatch anywhere else retries once at public.
	 * Example: called with PRIVATE_LOC and a mismatch there, it recurses with PUBLIC_LOC and ends
	 * at PRIVATE_LOC if that also mismatches. Any other failure also ends at private.
	 */
	public final void setTrueLocation( int type, int location) {
		setMetaLocation(location);
		try {
			int promptType = Integer.parseInt(getAttributeValue("type"));
			if (promptType != type )
				throw new InvalidRepositoryException();
		} catch (InvalidRepositoryException ire) {
			if (location == MetaBean.PUBLIC_LOC)
				setMetaLocation(MetaBean.PRIVATE_LOC);
			else
				setTrueLocation(type,MetaBean.PUBLIC_LOC);
		} catch (Exception e) {
			setMetaLocation(MetaBean.PRIVATE_LOC);
		}
	}

	public final boolean isTimeFormatted() {
		boolean formatted = false;
		try {
			if ( isTimePrompt() ) {
				if (getAttributeValue("html").equalsIgnoreCase("E"))
					formatted = true;
			}
		} catch (Exception e) {
			formatted = false;
		}
		return formatted;
	}

	private final boolean convertCheckToBoolean(String key) {
		boolean checked;
		String temp; 
		try {
			temp = getAttributeValue(key);
		} catch (Exception e) {
			// An unreadable attribute counts as unchecked; only "on", in any case, gives true.
			temp = "false";
		}
		if ( temp.equalsIgnoreCase("on") ) checked = true;
		else checked = false;
		return checked;
	}

 	public final NamedList getValidPrompts( int type, TableBean table)
	throws Exception {
		return getValidPrompts(type,table,false);
	}
		
 	public final NamedList getValidPrompts( int type, TableBean table, boolean htmlType )
	throws Exception {
		NamedList prompts = new NamedList();
		NamedList userPrompts = table.getUserPrompts();
		
		int l;
		// Administrators search only the public location
		int privateLocation = MetaBean.PRIVATE_LOC;
		int publicLocation = MetaBean.PUBLIC_LOC; 
		// Making both bounds the public location makes the loop below run once.
		if (HrvInfo.isUserAdmin(session) ) privateLocation = publicLocation; 

		// Visits every location number from PUBLIC_LOC to PRIVATE_LOC in turn, re-pointing this
		// bean at each one.
		for ( l = publicLocation; l <= privateLocation; l++ ) {
			setMetaLocation(l);
			try {
				getItems();
			} catch ( Exception e ) {
				// A location whose items cannot be loaded is skipped rather than ending the
				// search.
				continue;
			}
			while ( nextItem() ) {
				String promptName = getCurrentKey();
				// A fresh bean reads each prompt's attributes, so this bean's item iteration is
				// left undisturbed.
				UserPromptBean upVal = new UserPromptBean(session);
				upVal.setMetaLocation(l);
				upVal.setMetaKey(promptName);
				int promptType;
				String htmlUsage;
				try {
					promptType = Integer.parseInt(upVal.getAttributeValue("type"));
					htmlUsage = upVal.getAttributeValue("html");
				} catch ( Exception e ) {
					// Prompts with a missing or non-integer type are skipped.
					continue;
				}
				// The type must match. When htmlType is true, html must also be exactly "E". Names
				// already among the table's user prompts are left out.
				if (promptType == type 
				&& ("E".equals(htmlUsage) || !htmlType )) {
					int ii = userPrompts.indexOfValue(promptName);
					if (ii < 0 ) 
						prompts.add(promptName,upVal);
				}
			}
		}
		return prompts;
	}

}

/*
 * Property editor for the columns of one table, built on GenericPropertyBean. The constructor
 * clears the table's session cache and copies each column's attributes from the TableBean's column
 * cursor into columns, keyed by column name. processDropItems builds the "name" dropdown from that
 * copy and hands every other attribute to the generic handler. addDropmenu renders the dropdown
 * through a ListCtrl and records the value it loaded in cachedValues.
 */
package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

public class ColumnPropertyBean extends GenericPropertyBean {
	private static final String COLUMN_APPL_KEY = "colprops";
	private static final String COLUMN_MSG_PREFIX = "COLUMN";
	NamedList columns = null;


	public ColumnPropertyBean( HttpSession session, TableBean thisBean ) throws Exception {
		super( session );
		msgPrefix = COLUMN_MSG_PREFIX;
		thisItem = thisBean;
		applBean = new GenericApplBean ( this.session, thisItem.getMetaRepository(),
										 COLUMN_APPL_KEY, COLUMN_APPL_KEY );
		cachedValues = new NamedList();
		// Remove the cached objects.
		String removeObjectKey = thisItem.getMetaKey() + "cache";
		HrvInfo.removeSessionValue( this.session, removeObjectKey );
		columns = new NamedList();
		NamedList list = null;
		// Each step of the TableBean column cursor adds one entry: column name mapped to that
		// column's attribute list.
		while ( ( (TableBean)thisItem ).nextColumn() ) {
			list = ( (TableBean)thisItem ).getColumnAttributes();
			columns.add(  ( (TableBean)thisItem ).getCurrentColumn(), list );
		}	
	}
	protected String getAttributeValue ( String attributeName ) throws Exception {
		return ( (TableBean) thisItem).getColumnAttributeValue (attributeName );
	}
	public NamedList getColumns () {
		return columns;
	}
	
	public int processDropItems( String formName, NamedList list,
									 String listKeyValue, NamedList values ) throws Exception {
		int select = -1;
		if ( formName.equals( "name" ) ) {
			// Index 0 selects the first column in the list.
			select = 0;
			int max = columns.size();
			for ( int i=0; i<max; i++ ) {
				String value = columns.getName( i );
				String descValue = (String)( (NamedList)columns.getValue( i ) ).getValue( "desc" );
				// A column with an empty desc shows its own name, so column EMP_ID with desc ""
				// appears as EMP_ID.
				if ( descValue.equals( "") )
					descValue = value;
				list.add( value, descValue );
			}
			return select;
		}
		select = genericProcessDropItems( formName, list, listKeyValue, values );
		
		return select;
	}	
	public void addDropmenu( ListCtrl aCtrl, String aForm, String attributeName,
							 NamedList dropmenuNL, NamedList values, String jsFunction ) {
		// Reset the moved down variable
		movedDown = false;
		try {
				String value = (String)values.getValue( msgPrefix + attributeName );
	
				NamedList list = null;
				String listKeyValue = "";
				
				// A new item with an empty meta key has no stored value, so the key value stays
				// "".
				if ( ! this.thisItem.getMetaKey().equals("") )
					listKeyValue = getAttributeValue( attributeName );
	
				list = new NamedList( true );
				int select = processDropItems( attributeName, list, listKeyValue, values );
				
				if ( attributeName.equalsIgnoreCase("name") ) {
					// The name dropdown is always editable while it is built, and the bean's
					// readOnly setting is put back afterwards.
					aCtrl.setReadOnly( false );
				}
					
				aCtrl.addDropmenu( aForm, attributeName, value, list, select, jsFunction );
	
				if ( attributeName.equalsIgnoreCase("name") ) {
					aCtrl.setReadOnly( readOnly );
				}
					
				// Records the value that was loaded for this attribute.
				cachedValues.add( attributeName, listKeyValue );
	
		} catch ( Exception e ) {
				// Errors are logged and swallowed, so a failed dropdown leaves the page rendering
				// without it.
				if ( movedDown )
					applBean.moveSectionUp ();
		
				System.out.println( "Exception (addDropmenu): " + e.toString() );
		}
	}

	/**
	 * @return java.lang.String
	 * @param aForm java.lang.String
	 * @param listDropItems NamedList
	 * @param listDropItem java.lang.String
	 * @param elementValues NamedList
	 * @param onfocus java.lang.String
	 * @param onchange java.lang.String
	 * @param onblur java.lang.String
	 */
	protected String itemSpecificOverrides ( String aForm, NamedList listDropItems,
											 String listDropItem, NamedList elementValues,
											 String onfocus, String onchange, String onblur ) throws Exception {
		// Only the name dropdown gets a handler that saves the current column before switching
		// columns; every other dropdown keeps the onblur it was given.
		if ( listDropItem.equals( "name" ) ) {
			onblur = "onChange='saveCurrent ();changeColumns ();'";
		}
		return onblur;
	}


}

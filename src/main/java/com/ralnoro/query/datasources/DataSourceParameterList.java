/*
 * Holds DataSourceParameter entries in insertion order in a Vector. Entries can be looked up by
 * position, by object, or by name, with the caller's SqlLogic comparing identifiers, and can be
 * filtered by expression type.
 */
package com.ralnoro.query.datasources;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class DataSourceParameterList implements Serializable {
	protected Vector m_list;
	public DataSourceParameterList() { super(); 
		m_list = new Vector();
	}
	public DataSourceParameterList(int nInitialCapacity) { super();
		m_list = new Vector(nInitialCapacity);
	}
	public int size() { return m_list.size(); }
	public synchronized void addElement(DataSourceParameter parm) {
		m_list.addElement(parm);
	}
	public synchronized DataSourceParameter elementAt(int nIndex) {
		return (DataSourceParameter) m_list.elementAt(nIndex);
	}
	/**
	 * Linear scan returning the first parameter whose name SqlLogic considers equal, or null if
	 * none matches; among duplicate names, later entries are never returned.
	 */
	public synchronized DataSourceParameter elementAt(SqlLogic sqlLogic,
			String sParmName) {
		DataSourceParameter parm = null;
		for (int i = 0; i <  m_list.size(); i++) {
			if (sqlLogic.identifierEquals(elementAt(i).getName(), sParmName)) {
				parm = elementAt(i);
				break;
			}
		}
		return parm;
	}
	final public int indexOf(DataSourceParameter parm) {
		return m_list.indexOf(parm);
	}
	final synchronized public void removeAllElements() {
		m_list.removeAllElements();
	}
	final public boolean contains(DataSourceParameter parm) {
		return m_list.contains(parm);
	}
	final public boolean contains(SqlLogic sqlLogic, String sParmName) {
		boolean found = false;
		for (int i = 0; i <  m_list.size(); i++) {
			if (sqlLogic.identifierEquals(elementAt(i).getName(), sParmName)) {
				found = true;
				break;
			}
		}
		return found;
	}
	final synchronized public void removeElementAt(int nParmIndex) {
		m_list.removeElementAt(nParmIndex);
	}
	public DataSourceParameterList getSubsetByType(int nDatatype) {
		DataSourceParameterList subset = new DataSourceParameterList();
		for (Enumeration e = m_list.elements(); e.hasMoreElements(); ) {
			DataSourceParameter parm = (DataSourceParameter) e.nextElement();
			// Bitwise test against the flags from DataSourceParameter._mapSqlTypeToExpressionType:
			// a mask of 6 (2|4) collects numeric and character parameters, while a parameter of
			// type 0 is never included.
			if ((parm.getDataType() & nDatatype) != 0) {
				subset.addElement(parm);
			}
		}
		return subset;
	}
}

// Stand-in for the outside library class com.ralnoro.query.datasources.FunctionList: a list of data source functions with lookups by name, kind and parameter type.
package com.ralnoro.query.datasources;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class FunctionList {
    private Vector m_list = new Vector();

    public FunctionList() { }

    public void addElement(Function function) { m_list.addElement(function); }

    public void add(FunctionList other) {
        for (int i = 0; other != null && i < other.size(); i++) m_list.addElement(other.elementAt(i));
    }

    public Function elementAt(int index) { return (Function) m_list.elementAt(index); }

    /**
     * The first function of that name whose kind, return type and first parameter type meet the
     * masks (0 accepts any) and that takes nParms parameters.
     */
    public Function findFunction(int typeMask, String name, int returnMask, int parmMask, int nParms) {
        for (int i = 0; i < size(); i++) {
            Function f = elementAt(i);
            if (f.getName().equalsIgnoreCase(name) && _meets(f.getFunctionType(), typeMask)
                && _meets(f.getReturnType(), returnMask) && _meets(f.getPrimaryParmType(), parmMask)
                && f.getMinParms() <= nParms && nParms <= f.getMaxParms()) {
                return f;
            }
        }
        return null;
    }

    public FunctionList getSubsetByFunctionType(int typeMask) {
        FunctionList subset = new FunctionList();
        for (int i = 0; i < size(); i++) {
            if ((elementAt(i).getFunctionType() & typeMask) != 0) subset.addElement(elementAt(i));
        }
        return subset;
    }

    public FunctionList getSubsetByName(String name) {
        FunctionList subset = new FunctionList();
        for (int i = 0; i < size(); i++) {
            if (elementAt(i).getName().equalsIgnoreCase(name)) subset.addElement(elementAt(i));
        }
        return subset;
    }

    public FunctionList getSubsetByPrimaryParmType(int type) {
        FunctionList subset = new FunctionList();
        for (int i = 0; i < size(); i++) {
            if ((elementAt(i).getPrimaryParmType() & type) != 0) subset.addElement(elementAt(i));
        }
        return subset;
    }

    public int size() { return m_list.size(); }

    public void sortByName() {
        Collections.sort(m_list, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Function) a).getName().compareToIgnoreCase(((Function) b).getName());
            }
        });
    }

    private static boolean _meets(int value, int mask) {
        return mask == 0 || value == 0 || (value & mask) != 0;
    }
}

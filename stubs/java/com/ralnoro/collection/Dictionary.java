// Stand-in for the outside library class com.ralnoro.collection.Dictionary: items kept by name, in insertion order.
package com.ralnoro.collection;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

public class Dictionary implements java.io.Serializable {
    private final LinkedHashMap items = new LinkedHashMap();

    public Dictionary() { }

    /** Adds or replaces the item under a name (used by the stand-ins that fill a dictionary). */
    public void put(String name, Object item) { items.put(name, item); }

    public Object get(String name) { return items.get(name); }

    public Enumeration getItems() { return Collections.enumeration(items.values()); }
}

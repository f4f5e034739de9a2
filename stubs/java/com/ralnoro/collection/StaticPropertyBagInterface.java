// Stand-in for the outside library interface com.ralnoro.collection.StaticPropertyBagInterface: read-only named properties.
package com.ralnoro.collection;

public interface StaticPropertyBagInterface {
    boolean containsKey(String name);
    Object get(String name);
}

// Stand-in for the outside library class com.ralnoro.collection.StaticPropertyBagInterface (skeleton: to be filled).
package com.ralnoro.collection;

public interface StaticPropertyBagInterface {
    boolean containsKey(String p0);
    Object get(String p0);
}

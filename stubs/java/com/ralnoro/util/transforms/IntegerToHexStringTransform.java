// Stand-in for the outside library class com.ralnoro.util.transforms.IntegerToHexStringTransform: an Integer as upper-case hex, at least two digits (e.g. 10 -> "0A").
package com.ralnoro.util.transforms;

public class IntegerToHexStringTransform {
    public IntegerToHexStringTransform() { }

    public Object transform(Integer value) {
        String hex = Integer.toHexString(value.intValue()).toUpperCase();
        return hex.length() < 2 ? "0" + hex : hex;
    }
}

// Stand-in for the outside library class com.ralnoro.util.transforms.IntegerToHexStringTransform (skeleton: to be filled).
package com.ralnoro.util.transforms;

public class IntegerToHexStringTransform {
    public IntegerToHexStringTransform() { }
    public Object transform(Integer p0) { throw new UnsupportedOperationException("IntegerToHexStringTransform.transform"); }
}

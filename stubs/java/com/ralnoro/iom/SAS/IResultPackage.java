// Stand-in for the outside library class com.ralnoro.iom.SAS.IResultPackage (skeleton: to be filled).
package com.ralnoro.iom.SAS;

public interface IResultPackage {
    void Publish(String p0, String[][] p1, String[] p2);
}

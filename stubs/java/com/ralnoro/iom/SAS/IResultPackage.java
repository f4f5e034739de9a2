// Stand-in for the outside library interface com.ralnoro.iom.SAS.IResultPackage: a package of results to publish.
package com.ralnoro.iom.SAS;

public interface IResultPackage {
    void Publish(String p0, String[][] p1, String[] p2);
}

// Stand-in for the outside library class com.ralnoro.iom.SAS.IResultPackageService (skeleton: to be filled).
package com.ralnoro.iom.SAS;

public class IResultPackageService {
    public IResultPackageService() { }
    public com.ralnoro.iom.SAS.IResultPackage CreateResultPackage(String p0, String p1, String[][] p2) { throw new UnsupportedOperationException("IResultPackageService.CreateResultPackage"); }
}

// Stand-in for the outside library class com.ralnoro.iom.SAS.IUtilities (skeleton: to be filled).
package com.ralnoro.iom.SAS;

public class IUtilities {
    public IUtilities() { }
    public com.ralnoro.iom.SAS.IResultPackageService ResultPackageService() { throw new UnsupportedOperationException("IUtilities.ResultPackageService"); }
}

// Stand-in for the outside library class com.ralnoro.iom.SAS.IUtilities: the workspace utilities
// (only the result package service is used).
package com.ralnoro.iom.SAS;

public class IUtilities {
    private final Workspace workspace;

    public IUtilities(Workspace workspace) { this.workspace = workspace; }

    public com.ralnoro.iom.SAS.IResultPackageService ResultPackageService() { return new IResultPackageService(workspace); }
}

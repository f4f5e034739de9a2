// Stand-in for the outside library class com.ralnoro.iom.SAS.IResultPackageService: creates result
// packages whose publication is recorded in the workspace log (no channel server is rebuilt).
package com.ralnoro.iom.SAS;

public class IResultPackageService {
    private final Workspace workspace;

    public IResultPackageService(Workspace workspace) { this.workspace = workspace; }

    public com.ralnoro.iom.SAS.IResultPackage CreateResultPackage(String description, String nameValueSeparator, String[][] parameters) {
        return (operation, arguments, channels) ->
                workspace.log("NOTE: Result package \"" + description + "\" published " + operation
                              + " of channel(s) " + String.join(", ", channels) + ".");
    }
}

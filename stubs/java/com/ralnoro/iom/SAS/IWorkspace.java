// Stand-in for the outside library interface com.ralnoro.iom.SAS.IWorkspace: a host session (implemented by Workspace).
package com.ralnoro.iom.SAS;

public interface IWorkspace {
    Object DataService();
    com.ralnoro.iom.SAS.ILanguageService LanguageService();
    com.ralnoro.iom.SAS.IUtilities Utilities();
}

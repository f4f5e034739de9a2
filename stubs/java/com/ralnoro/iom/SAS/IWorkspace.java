// Stand-in for the outside library class com.ralnoro.iom.SAS.IWorkspace (skeleton: to be filled).
package com.ralnoro.iom.SAS;

public interface IWorkspace {
    Object DataService();
    com.ralnoro.iom.SAS.ILanguageService LanguageService();
    com.ralnoro.iom.SAS.IUtilities Utilities();
}

// Stand-in for the outside library class com.ralnoro.iom.SAS.ILanguageService (skeleton: to be filled).
package com.ralnoro.iom.SAS;

public interface ILanguageService {
    String FlushList(int p0);
    String FlushLog(int p0);
    void LineSeparator(String p0);
    void Submit(String p0);
}

// Stand-in for the outside library interface com.ralnoro.iom.SAS.ILanguageService: submit code, flush log and list (implemented in Workspace).
package com.ralnoro.iom.SAS;

public interface ILanguageService {
    String FlushList(int p0);
    String FlushLog(int p0);
    void LineSeparator(String p0);
    void Submit(String p0);
}

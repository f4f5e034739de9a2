// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable;

public class MDCommandProcessor {
    public MDCommandProcessor() { }
    public void executeCommand(com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface p0, Object p1) { throw new UnsupportedOperationException("MDCommandProcessor.executeCommand"); }
    public Object processCommand(javax.servlet.http.HttpServletRequest p0, javax.servlet.http.HttpServletResponse p1) { throw new UnsupportedOperationException("MDCommandProcessor.processCommand"); }
    public void registerCommand(com.ralnoro.servlet.util.CommandDefinition p0) throws ClassNotFoundException { throw new UnsupportedOperationException("MDCommandProcessor.registerCommand"); }
    public void unregisterCommand(String p0) { throw new UnsupportedOperationException("MDCommandProcessor.unregisterCommand"); }
}

// Stand-in for the outside library class com.ralnoro.query.models.MessageHandler (skeleton: to be filled).
package com.ralnoro.query.models;

public class MessageHandler {
    public MessageHandler() { }
    public void addError(com.ralnoro.query.visuals.QueryResource p0, String p1) { throw new UnsupportedOperationException("MessageHandler.addError"); }
    public void addError(Object p0) { throw new UnsupportedOperationException("MessageHandler.addError"); }
    public void addInternalError(String p0) { throw new UnsupportedOperationException("MessageHandler.addInternalError"); }
    public void addWarning(com.ralnoro.query.visuals.QueryResource p0, String p1) { throw new UnsupportedOperationException("MessageHandler.addWarning"); }
    public void addWarning(String p0) { throw new UnsupportedOperationException("MessageHandler.addWarning"); }
    public boolean failureHasOccurred() { throw new UnsupportedOperationException("MessageHandler.failureHasOccurred"); }
    public String getOneBigMessage() { throw new UnsupportedOperationException("MessageHandler.getOneBigMessage"); }
    public void removeAllMessages() { throw new UnsupportedOperationException("MessageHandler.removeAllMessages"); }
}

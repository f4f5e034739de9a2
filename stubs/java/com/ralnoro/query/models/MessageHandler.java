// Stand-in for the outside library class com.ralnoro.query.models.MessageHandler: collects the errors and warnings of parsing and data access.
package com.ralnoro.query.models;

import com.ralnoro.query.visuals.QueryResource;

import java.util.Vector;

public class MessageHandler {
    private Vector m_messages = new Vector();
    private boolean m_failure = false;

    public MessageHandler() { }

    public void addError(QueryResource bundle, String key) {
        addError(bundle.getString(key));
    }

    public void addError(Object error) {
        m_failure = true;
        m_messages.addElement("ERROR: " + _text(error));
    }

    public void addInternalError(String error) {
        m_failure = true;
        m_messages.addElement("INTERNAL ERROR: " + error);
    }

    public void addWarning(QueryResource bundle, String key) {
        addWarning(bundle.getString(key));
    }

    public void addWarning(String warning) {
        m_messages.addElement("WARNING: " + warning);
    }

    public boolean failureHasOccurred() { return m_failure; }

    public String getOneBigMessage() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < m_messages.size(); i++) {
            if (i > 0) buf.append("\n");
            buf.append(m_messages.elementAt(i));
        }
        return buf.toString();
    }

    public void removeAllMessages() {
        m_messages.removeAllElements();
        m_failure = false;
    }

    private static String _text(Object error) {
        if (error instanceof Throwable) {
            Throwable t = (Throwable) error;
            return t.getMessage() != null ? t.getMessage() : t.toString();
        }
        return String.valueOf(error);
    }
}

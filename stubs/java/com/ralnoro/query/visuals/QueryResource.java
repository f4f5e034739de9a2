// Stand-in for the outside library class com.ralnoro.query.visuals.QueryResource: message texts of the query library from a resource bundle; a missing text shows its key and arguments.
package com.ralnoro.query.visuals;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class QueryResource {
    private ResourceBundle m_bundle;

    public QueryResource(String baseName) {
        try {
            m_bundle = ResourceBundle.getBundle(baseName);
        } catch (MissingResourceException e) {
            m_bundle = null;
        }
    }

    public String getString(String key) {
        try {
            if (m_bundle != null) return m_bundle.getString(key);
        } catch (MissingResourceException e) {
            // the key itself is shown
        }
        return key;
    }

    public String messageString(String key, Object arg) {
        return _format(key, new Object[] {arg});
    }

    public String messageString(String key, String arg1, String arg2) {
        return _format(key, new Object[] {arg1, arg2});
    }

    private String _format(String key, Object[] args) {
        String text = getString(key);
        if (text.equals(key)) {
            StringBuffer buf = new StringBuffer(key);
            for (int i = 0; i < args.length; i++) buf.append(i == 0 ? ": " : ", ").append(args[i]);
            return buf.toString();
        }
        return MessageFormat.format(text, args);
    }
}

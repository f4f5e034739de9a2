// Stand-in for the outside library class com.ralnoro.query.models.ModelChangeEvent: which model changed, and what.
package com.ralnoro.query.models;

public class ModelChangeEvent {
    private Object m_source;
    private String m_property;

    public ModelChangeEvent() { }

    public ModelChangeEvent(Object source, String property) {
        m_source = source;
        m_property = property;
    }

    public Object getSource() { return m_source; }

    public String getProperty() { return m_property; }
}

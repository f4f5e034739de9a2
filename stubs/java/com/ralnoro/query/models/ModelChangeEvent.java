// Stand-in for the outside library class com.ralnoro.query.models.ModelChangeEvent: tells a listener that a query model changed.
package com.ralnoro.query.models;

public class ModelChangeEvent {
    public ModelChangeEvent() { }
}

// Stand-in for the outside library class com.ralnoro.query.models.ModelChangeEvent (skeleton: to be filled).
package com.ralnoro.query.models;

public class ModelChangeEvent {
    public ModelChangeEvent() { }
}

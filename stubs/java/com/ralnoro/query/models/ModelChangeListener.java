// Stand-in for the outside library interface com.ralnoro.query.models.ModelChangeListener: told of every change of a query model.
package com.ralnoro.query.models;

public interface ModelChangeListener {
    void modelChangeCallback(ModelChangeEvent event);
}

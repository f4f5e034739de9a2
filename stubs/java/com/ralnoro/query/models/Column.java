// Stand-in for the outside library class com.ralnoro.query.models.Column (skeleton: to be filled).
package com.ralnoro.query.models;

public class Column {
    public Column() { }
    public String getFormat() { throw new UnsupportedOperationException("Column.getFormat"); }
    public String getInformat() { throw new UnsupportedOperationException("Column.getInformat"); }
    public String getLabel() { throw new UnsupportedOperationException("Column.getLabel"); }
    public String getName() { throw new UnsupportedOperationException("Column.getName"); }
    public com.ralnoro.query.models.Table getParent() { throw new UnsupportedOperationException("Column.getParent"); }
}

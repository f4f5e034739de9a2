// Stand-in for the outside library class com.ralnoro.query.models.ColumnStar (skeleton: to be filled).
package com.ralnoro.query.models;

public class ColumnStar {
    public ColumnStar() { }
    public ColumnStar(com.ralnoro.query.Query p0, com.ralnoro.query.models.Table p1) { }
}

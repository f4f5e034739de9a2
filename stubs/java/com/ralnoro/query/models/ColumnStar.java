// Stand-in for the outside library class com.ralnoro.query.models.ColumnStar: "table.*", all columns of one query table.
package com.ralnoro.query.models;

import com.ralnoro.query.Query;

public class ColumnStar extends Column {
    public ColumnStar(Query query, Table table) {
        m_parent = table;
    }

    public String getName() { return "*"; }

    public String getLabel() { return "*"; }

    public String getFormat() { return null; }

    public String getInformat() { return null; }

    public int getDataType() { return ExpressionConstants.TYPE_UNKNOWN; }
}

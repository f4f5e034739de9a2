// Stand-in for the outside library class com.ralnoro.query.Query (skeleton: to be filled).
package com.ralnoro.query;

public class Query {
    public Query() { }
    public Query(com.ralnoro.query.datasources.DataSource p0) { }
    public Query(com.ralnoro.query.datasources.DataSource p0, com.ralnoro.query.models.MessageHandler p1) { }
    public Query(com.ralnoro.query.datasources.DataSource p0, com.ralnoro.query.models.MessageHandler p1, int p2) { }
    public Query(com.ralnoro.query.datasources.DataSource p0, int p1) { }
    public boolean m_bAutoGroup;
    public com.ralnoro.query.datasources.DataSource m_dataSource;
    public java.util.Vector m_joins;
    public String m_strSql;
    public com.ralnoro.query.models.TableList m_tables;
    public com.ralnoro.query.models.JoinRelationship _getBestJoinRelationshipForColumn(com.ralnoro.query.models.Table p0, com.ralnoro.query.models.TableList p1) { throw new UnsupportedOperationException("Query._getBestJoinRelationshipForColumn"); }
    protected void _initialize(com.ralnoro.query.datasources.DataSource p0, com.ralnoro.query.models.MessageHandler p1, int p2) { throw new UnsupportedOperationException("Query._initialize"); }
    public void addGroupItem(com.ralnoro.query.models.GroupItem p0) { throw new UnsupportedOperationException("Query.addGroupItem"); }
    public void addGroupItem(com.ralnoro.query.models.GroupItem p0, int p1) { throw new UnsupportedOperationException("Query.addGroupItem"); }
    public void addJoinRelationship(com.ralnoro.query.models.JoinRelationship p0) { throw new UnsupportedOperationException("Query.addJoinRelationship"); }
    public void addOrderItem(com.ralnoro.query.models.OrderItem p0) { throw new UnsupportedOperationException("Query.addOrderItem"); }
    public void addPropertyListener(com.ralnoro.query.models.ModelChangeListener p0) { throw new UnsupportedOperationException("Query.addPropertyListener"); }
    public com.ralnoro.query.models.ResultItem addResultItem(com.ralnoro.query.models.Expression p0) { throw new UnsupportedOperationException("Query.addResultItem"); }
    public void addResultItem(com.ralnoro.query.models.ResultItem p0) { throw new UnsupportedOperationException("Query.addResultItem"); }
    public void addResultItem(com.ralnoro.query.models.ResultItem p0, int p1) { throw new UnsupportedOperationException("Query.addResultItem"); }
    public com.ralnoro.query.models.Table addTable(com.ralnoro.query.datasources.DataSourceTable p0) { throw new UnsupportedOperationException("Query.addTable"); }
    public void addTable(com.ralnoro.query.models.Table p0) { throw new UnsupportedOperationException("Query.addTable"); }
    public com.ralnoro.query.models.Table addTable(String p0) { throw new UnsupportedOperationException("Query.addTable"); }
    public void clear() { throw new UnsupportedOperationException("Query.clear"); }
    public void deleteResultItem(com.ralnoro.query.models.ResultItem p0) { throw new UnsupportedOperationException("Query.deleteResultItem"); }
    public void enableAutoJoin(boolean p0) { throw new UnsupportedOperationException("Query.enableAutoJoin"); }
    public boolean failureHasOccurred() { throw new UnsupportedOperationException("Query.failureHasOccurred"); }
    public com.ralnoro.query.datasources.DataSource getDataSource() { throw new UnsupportedOperationException("Query.getDataSource"); }
    public com.ralnoro.query.datasources.Function getDataSourceFunction(int p0, String p1, int p2, int p3, int p4) { throw new UnsupportedOperationException("Query.getDataSourceFunction"); }
    public com.ralnoro.query.datasources.FunctionList getDataSourceFunctions() { throw new UnsupportedOperationException("Query.getDataSourceFunctions"); }
    public com.ralnoro.query.models.ExpressionList getExpressions() { throw new UnsupportedOperationException("Query.getExpressions"); }
    public int getGroupItemCount() { throw new UnsupportedOperationException("Query.getGroupItemCount"); }
    public com.ralnoro.query.models.GroupItemList getGroupItems() { throw new UnsupportedOperationException("Query.getGroupItems"); }
    public com.ralnoro.query.models.Join getJoin(com.ralnoro.query.models.Table p0) { throw new UnsupportedOperationException("Query.getJoin"); }
    public com.ralnoro.query.models.MessageHandler getMessageHandler() { throw new UnsupportedOperationException("Query.getMessageHandler"); }
    public com.ralnoro.query.models.OrderItemList getOrderItems() { throw new UnsupportedOperationException("Query.getOrderItems"); }
    public int getPositionForGroupItem(com.ralnoro.query.models.GroupItem p0) { throw new UnsupportedOperationException("Query.getPositionForGroupItem"); }
    public int getPositionForOrderItem(com.ralnoro.query.models.OrderItem p0) { throw new UnsupportedOperationException("Query.getPositionForOrderItem"); }
    public int getPositionForResultItem(com.ralnoro.query.models.ResultItem p0) { throw new UnsupportedOperationException("Query.getPositionForResultItem"); }
    public com.ralnoro.query.Query getQuery() { throw new UnsupportedOperationException("Query.getQuery"); }
    public com.ralnoro.query.models.ColumnList getReferableColumns() { throw new UnsupportedOperationException("Query.getReferableColumns"); }
    public com.ralnoro.query.models.TableList getReferableTables() { throw new UnsupportedOperationException("Query.getReferableTables"); }
    public int getResultItemCount() { throw new UnsupportedOperationException("Query.getResultItemCount"); }
    public com.ralnoro.query.models.ResultItemList getResultItems() { throw new UnsupportedOperationException("Query.getResultItems"); }
    public String getSql() { throw new UnsupportedOperationException("Query.getSql"); }
    public com.ralnoro.query.datasources.SqlLogic getSqlLogic() { throw new UnsupportedOperationException("Query.getSqlLogic"); }
    public int getTableCount() { throw new UnsupportedOperationException("Query.getTableCount"); }
    public com.ralnoro.query.models.TableList getTables() { throw new UnsupportedOperationException("Query.getTables"); }
    public String getUniqueResultName(String p0) { throw new UnsupportedOperationException("Query.getUniqueResultName"); }
    public com.ralnoro.query.models.FilterTree getWhereFilterTree() { throw new UnsupportedOperationException("Query.getWhereFilterTree"); }
    public String getWhereString() { throw new UnsupportedOperationException("Query.getWhereString"); }
    public boolean isAutoJoinEnabled() { throw new UnsupportedOperationException("Query.isAutoJoinEnabled"); }
    public boolean isParsable() { throw new UnsupportedOperationException("Query.isParsable"); }
    public boolean isShowLabels() { throw new UnsupportedOperationException("Query.isShowLabels"); }
    public void moveGroupItem(int p0, int p1) { throw new UnsupportedOperationException("Query.moveGroupItem"); }
    public void moveResultItem(int p0, int p1) { throw new UnsupportedOperationException("Query.moveResultItem"); }
}

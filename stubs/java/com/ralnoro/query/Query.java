// Stand-in for the outside library class com.ralnoro.query.Query: the query model (tables and joins, select list, WHERE/HAVING filter trees, ORDER BY and GROUP BY items); its SQL comes from the data source's SQL logic.
package com.ralnoro.query;

import com.ralnoro.query.datasources.DataSource;
import com.ralnoro.query.datasources.DataSourceTable;
import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.datasources.FunctionList;
import com.ralnoro.query.datasources.SqlLogic;
import com.ralnoro.query.models.Column;
import com.ralnoro.query.models.ColumnList;
import com.ralnoro.query.models.Expression;
import com.ralnoro.query.models.ExpressionList;
import com.ralnoro.query.models.FilterNode;
import com.ralnoro.query.models.FilterTree;
import com.ralnoro.query.models.GroupItem;
import com.ralnoro.query.models.GroupItemList;
import com.ralnoro.query.models.Join;
import com.ralnoro.query.models.JoinRelationship;
import com.ralnoro.query.models.MessageHandler;
import com.ralnoro.query.models.ModelChangeEvent;
import com.ralnoro.query.models.ModelChangeListener;
import com.ralnoro.query.models.OrderItem;
import com.ralnoro.query.models.OrderItemList;
import com.ralnoro.query.models.ResultItem;
import com.ralnoro.query.models.ResultItemList;
import com.ralnoro.query.models.Table;
import com.ralnoro.query.models.TableList;

import java.util.Vector;

public class Query {
    protected DataSource m_dataSource;
    protected MessageHandler m_messages;
    protected TableList m_tables;
    /** One Join per table, in the order of m_tables; the first table's join has no type. */
    protected Vector m_joins;
    protected ResultItemList m_results;
    protected OrderItemList m_orders;
    protected GroupItemList m_groups;
    protected FilterTree m_where;
    protected FilterTree m_having;
    /** SQL text kept as given when it could not be parsed into the model; null otherwise. */
    protected String m_strSql;
    protected boolean m_bAutoGroup;
    protected boolean m_bAutoJoin;
    protected boolean m_bDistinct;
    private Vector m_listeners = new Vector();

    public Query(DataSource dataSource) { this(dataSource, null, 0); }

    public Query(DataSource dataSource, MessageHandler messages) { this(dataSource, messages, 0); }

    public Query(DataSource dataSource, int ignoreCaseAndAccents) { this(dataSource, null, ignoreCaseAndAccents); }

    public Query(DataSource dataSource, MessageHandler messages, int ignoreCaseAndAccents) {
        _initialize(dataSource, messages, ignoreCaseAndAccents);
    }

    protected void _initialize(DataSource dataSource, MessageHandler messages, int ignoreCaseAndAccents) {
        m_dataSource = dataSource;
        m_messages = messages != null ? messages : new MessageHandler();
        m_tables = new TableList();
        m_joins = new Vector();
        m_results = new ResultItemList();
        m_orders = new OrderItemList();
        m_groups = new GroupItemList();
        m_where = new FilterTree();
        m_having = new FilterTree();
        m_bAutoGroup = true;
        m_bAutoJoin = true;
    }

    // ---- tables and joins

    /** Null when the data source table is in the query already. */
    public Table addTable(DataSourceTable dsTable) {
        for (int i = 0; i < m_tables.size(); i++) {
            if (m_tables.elementAt(i).getDataSourceTable() == dsTable) return null;
        }
        Table table = new Table(this, dsTable);
        _addTable(table);
        return table;
    }

    public void addTable(Table table) {
        if (m_tables.indexOf(table) < 0) _addTable(table);
    }

    /** The table of that name ("container.table" or "table"); null, with a warning, when there is none. */
    public Table addTable(String name) {
        DataSourceTable dsTable = m_dataSource.getTable(name);
        if (dsTable == null) {
            m_messages.addWarning(DataSource.bundle.messageString("tableNotFound.fmt.txt", name));
            return null;
        }
        return addTable(dsTable);
    }

    private void _addTable(Table table) {
        m_tables.addElement(table);
        m_joins.addElement(new Join(table));
        if (m_bAutoJoin && m_tables.size() > 1) _autoJoin(table);
        _changed();
    }

    /** Joins a table just added to those before it; HRVQuery supplies the rule. */
    protected void _autoJoin(Table table) { }

    /** Equal column names in the table and another table of the list, or null. */
    public JoinRelationship _getBestJoinRelationshipForColumn(Table table, TableList tables) {
        ColumnList columns = table.getColumns();
        for (int i = 0; i < tables.size(); i++) {
            Table other = tables.elementAt(i);
            if (other == table) continue;
            for (int j = 0; j < columns.size(); j++) {
                Column match = other.getColumn(columns.elementAt(j).getName());
                if (match != null) return new JoinRelationship(this, match, columns.elementAt(j));
            }
        }
        return null;
    }

    /** The condition belongs to the join of whichever of its two tables comes later. */
    public void addJoinRelationship(JoinRelationship relationship) {
        int index = Math.max(m_tables.indexOf(relationship.getLeftTable()), m_tables.indexOf(relationship.getRightTable()));
        if (index < 0) index = m_joins.size() - 1;
        ((Join) m_joins.elementAt(index)).addRelationship(relationship);
        _changed();
    }

    public Join getJoin(Table table) {
        for (int i = 0; i < m_joins.size(); i++) {
            if (((Join) m_joins.elementAt(i)).getTable() == table) return (Join) m_joins.elementAt(i);
        }
        return null;
    }

    public void enableAutoJoin(boolean enable) { m_bAutoJoin = enable; }

    public boolean isAutoJoinEnabled() { return m_bAutoJoin; }

    public TableList getTables() { return m_tables; }

    public TableList getReferableTables() { return m_tables; }

    public int getTableCount() { return m_tables.size(); }

    public ColumnList getReferableColumns() {
        ColumnList columns = new ColumnList();
        for (int i = 0; i < m_tables.size(); i++) columns.add(m_tables.elementAt(i).getColumns());
        return columns;
    }

    // ---- select list

    public ResultItem addResultItem(Expression expression) {
        ResultItem item = new ResultItem(this, expression);
        addResultItem(item);
        return item;
    }

    public void addResultItem(ResultItem item) { addResultItem(item, m_results.size()); }

    public void addResultItem(ResultItem item, int position) {
        m_results.insertElementAt(item, Math.max(0, Math.min(position, m_results.size())));
        _changed();
    }

    public void deleteResultItem(ResultItem item) {
        int index = m_results.indexOf(item);
        if (index >= 0) m_results.removeElementAt(index);
        _changed();
    }

    public void moveResultItem(int from, int to) {
        ResultItem item = m_results.elementAt(from);
        m_results.removeElementAt(from);
        m_results.insertElementAt(item, Math.max(0, Math.min(to, m_results.size())));
        _changed();
    }

    public int getPositionForResultItem(ResultItem item) { return m_results.indexOf(item); }

    public int getResultItemCount() { return m_results.size(); }

    public ResultItemList getResultItems() { return m_results; }

    /** The name, or the name with a number appended, that no result item is called yet. */
    public String getUniqueResultName(String name) {
        String candidate = name;
        for (int n = 1; _resultNameUsed(candidate); n++) candidate = name + n;
        return candidate;
    }

    private boolean _resultNameUsed(String name) {
        for (int i = 0; i < m_results.size(); i++) {
            String used = m_results.elementAt(i).getDisplayName();
            if (used != null && used.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    public boolean isDistinct() { return m_bDistinct; }

    public void setDistinct(boolean distinct) { m_bDistinct = distinct; }

    /** Column labels are never switched on for the query builder. */
    public boolean isShowLabels() { return false; }

    // ---- order, group, filters

    public void addOrderItem(OrderItem item) {
        m_orders.addElement(item);
        _changed();
    }

    public OrderItemList getOrderItems() { return m_orders; }

    public int getPositionForOrderItem(OrderItem item) { return m_orders.indexOf(item); }

    public void addGroupItem(GroupItem item) { addGroupItem(item, m_groups.size()); }

    public void addGroupItem(GroupItem item, int position) {
        if (item.getResultItem() == null) _shareWithResultItem(item);
        m_groups.insertElementAt(item, Math.max(0, Math.min(position, m_groups.size())));
        _changed();
    }

    /** Links a new group item to a matching result item; HRVQuery supplies the rule. */
    protected void _shareWithResultItem(GroupItem item) { }

    public void moveGroupItem(int from, int to) {
        GroupItem item = m_groups.elementAt(from);
        m_groups.removeElementAt(from);
        m_groups.insertElementAt(item, Math.max(0, Math.min(to, m_groups.size())));
        _changed();
    }

    public int getGroupItemCount() { return m_groups.size(); }

    public GroupItemList getGroupItems() { return m_groups; }

    public int getPositionForGroupItem(GroupItem item) { return m_groups.indexOf(item); }

    public FilterTree getWhereFilterTree() { return m_where; }

    public FilterTree getHavingFilterTree() { return m_having; }

    /** The WHERE condition as SQL, "" when there is none. */
    public String getWhereString() {
        String where = m_where.generateSQL(getSqlLogic());
        return where != null ? where : "";
    }

    /** Every expression of the query: select items, filter conditions, order and group items. */
    public ExpressionList getExpressions() {
        ExpressionList list = new ExpressionList();
        for (int i = 0; i < m_results.size(); i++) list.addElement(m_results.elementAt(i).getExpression());
        FilterTree[] trees = {m_where, m_having};
        for (int t = 0; t < trees.length; t++) {
            FilterNode[] nodes = trees[t].getNodesArray();
            for (int i = 0; i < nodes.length; i++) list.addElement(nodes[i].getNodeData());
        }
        for (int i = 0; i < m_orders.size(); i++) list.addElement(((OrderItem) m_orders.elementAt(i)).getExpression());
        for (int i = 0; i < m_groups.size(); i++) list.addElement(m_groups.elementAt(i).getExpression());
        return list;
    }

    // ---- the whole query

    public void clear() {
        m_tables.removeAllElements();
        m_joins.removeAllElements();
        m_results.removeAllElements();
        m_orders.removeAllElements();
        m_groups.removeAllElements();
        m_where.setRoot(null);
        m_having.setRoot(null);
        m_strSql = null;
        m_bDistinct = false;
        _changed();
    }

    /** The SQL text kept for a query that could not be parsed, else the SQL generated from the model. */
    public String getSql() {
        return m_strSql != null ? m_strSql : getSqlLogic().genQuery(this);
    }

    public SqlLogic getSqlLogic() { return m_dataSource.getSqlLogic(this); }

    public boolean isParsable() { return m_strSql == null; }

    public Query getQuery() { return this; }

    public DataSource getDataSource() { return m_dataSource; }

    public FunctionList getDataSourceFunctions() { return m_dataSource.getProperties().getAllFunctions(); }

    public Function getDataSourceFunction(int typeMask, String name, int returnMask, int parmMask, int nParms) {
        return getDataSourceFunctions().findFunction(typeMask, name, returnMask, parmMask, nParms);
    }

    public MessageHandler getMessageHandler() { return m_messages; }

    public boolean failureHasOccurred() { return m_messages.failureHasOccurred(); }

    public void addPropertyListener(ModelChangeListener listener) { m_listeners.addElement(listener); }

    public void fireModelChange(ModelChangeEvent event) {
        for (int i = 0; i < m_listeners.size(); i++) ((ModelChangeListener) m_listeners.elementAt(i)).modelChangeCallback(event);
    }

    private void _changed() { fireModelChange(new ModelChangeEvent()); }
}

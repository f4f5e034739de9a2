package com.ralnoro.query;

import com.ralnoro.collection.StringCollection;
import com.ralnoro.hrv.ItemBean;
import com.ralnoro.hrv.TableBean;
import com.ralnoro.models.Tree;
import com.ralnoro.models.TreeNode;
import com.ralnoro.query.datasources.DataSource;
import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.datasources.FunctionList;
import com.ralnoro.query.datasources.HRVDataSource;
import com.ralnoro.query.datasources.HRVDataSourceContainer;
import com.ralnoro.query.datasources.HRVDataSourceTable;
import com.ralnoro.query.datasources.HRVSqlLogic;
import com.ralnoro.query.models.Column;
import com.ralnoro.query.models.ColumnExpression;
import com.ralnoro.query.models.ColumnList;
import com.ralnoro.query.models.CompoundExpression;
import com.ralnoro.query.models.ConcatenatedExpression;
import com.ralnoro.query.models.DataItem;
import com.ralnoro.query.models.DataItemList;
import com.ralnoro.query.models.Expression;
import com.ralnoro.query.models.ExpressionList;
import com.ralnoro.query.models.FilterNode;
import com.ralnoro.query.models.FilterTree;
import com.ralnoro.query.models.GroupItem;
import com.ralnoro.query.models.GroupItemList;
import com.ralnoro.query.models.JoinRelationship;
import com.ralnoro.query.models.JspDataItem;
import com.ralnoro.query.models.MessageHandler;
import com.ralnoro.query.models.ModelChangeEvent;
import com.ralnoro.query.models.ModelChangeListener;
import com.ralnoro.query.models.OrderItem;
import com.ralnoro.query.models.OrderItemList;
import com.ralnoro.query.models.ParenExpression;
import com.ralnoro.query.models.ResultItem;
import com.ralnoro.query.models.ResultItemList;
import com.ralnoro.query.models.Table;
import com.ralnoro.query.models.TableList;
import com.ralnoro.query.models.UnparsedExpression;
import com.ralnoro.query.parser.HRVParser;
import com.ralnoro.query.parser.Parser;
import com.ralnoro.query.parser.Token;
import com.ralnoro.query.parser.TokenList;
import com.ralnoro.query.parser.Tokenizer;
import com.ralnoro.query.parser.Tokenizer2;
import com.ralnoro.query.visuals.QueryResource;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Query implementation for HRV data sources.
 */
public class HRVQuery extends Query implements ModelChangeListener
{
    static HRVParser staticParser = new HRVParser();
    private static QueryResource bundle = new QueryResource("com.ralnoro.query.JSPQuery");

    protected DataItemList m_persistedItems = new DataItemList();
    protected TableBean m_origTableBean = null;
    protected TableBean m_tempTableBean = null;

    protected String m_myTableKey = null;
    protected int m_myTableLocation = -1;

  protected Hashtable m_hrvParameters = null;
  protected Hashtable m_hrvAttributes = null;

  public String _snapshot = null;

    final static boolean SHOW_QUERY = false;

    protected static String CODE_TEMPLATE =
        "proc sql; CREATE {0} {1}.{2} AS {3}; quit;";

    protected static String DEFAULT_OUTPUT_LIBREF = "dwdata";

    // The attribute keys
    public static String MASTER_ATTRIB_KEY = "master";
    public static String KEY_ATTRIB_KEY = "key";


    /** Join type returned by getJoinType() when the joins differ. */
    public static int MIXED_JOIN = 99;

    public HRVQuery(DataSource datasource)
    {
      super(datasource);
    }

    public HRVQuery(DataSource datasource, int ignoreCaseAndAccents)
    {
      super(datasource, ignoreCaseAndAccents);
    }

    public HRVQuery(DataSource datasource, MessageHandler messageHandler)
    {
      super(datasource, messageHandler);
    }

    public HRVQuery(DataSource datasource, MessageHandler messageHandler, int ignoreCaseAndAccents)
    {
      super(datasource, messageHandler, ignoreCaseAndAccents);
    }

    protected void _initialize(DataSource aDs, MessageHandler aMh, int ignoreCaseAndAccents)
    {
        super._initialize(aDs, aMh, ignoreCaseAndAccents);

        // default not to do auto-group by stuff (like JSP)
        m_bAutoGroup = false;

        // listen for model changes to know when to refresh the
        // query support code
        addPropertyListener(this);

    }

    /**
     * Clear persisted items too
     */
    public void clear()
    {
      super.clear();
      // Persisted items are emptied too. setSQL relies on clear() to drop items from the previous
      // SQL.
      m_persistedItems.removeAllElements();
    }

    /**
     * Set the parsed HRV parameter information.
     * @param newParameters The set of new parameters.
     */
    public void setHrvParameters(Hashtable newParameters)
    {
      m_hrvParameters = newParameters;
    }

    /**
     * Get the parsed HRV parameter information.
     * @return The current set of parameters.
     */
    public Hashtable getHrvParameters()
    {
      return m_hrvParameters;
    }

    /**
     * Set the parsed HRV attribute information.
     * @param newHrvAttribs THe new attribute info.
     */
    public void setHrvAttributesMap( Hashtable newHrvAttribs )
    {
      m_hrvAttributes = newHrvAttribs;
    }

    /**
     * Get the HRV attributes.
     * @return The current HRV attribute info.
     */
    public Hashtable getHrvAttributesMap()
    {
      return m_hrvAttributes;
    }

    /**
     * Store the original table bean.
     * @param tableItem The table bean.
     */
    public void setOriginalTableBean(TableBean tableItem)
    {
      m_origTableBean = tableItem;
    }

    /**
     * Access the original table bean.
     * @return The orignal table bean.
     */
    public TableBean getOriginalTableBean()
    {
        return m_origTableBean;
    }

    /**
     * Set the temporary working table bean.
     * @param tableItem The working table bean.
     */
    public void setWorkingTableBean(TableBean tableItem)
    {
      m_tempTableBean = tableItem;
    }

    /**
     * Get the temporary table bean.
     * @return The working table bean.
     */
    public TableBean getWorkingTableBean()
    {
        return m_tempTableBean;
    }

    /**
     * Access the list of persisited data items.
     * @return The persisted data item list.
     */
    public DataItemList getPersistedItemList()
    {
        return m_persistedItems;
    }

    /**
     * Set the HRV SQL string
     */
    public void setSQL(String code)
    {
      HRVParser Parser = new HRVParser();

      //NOTE1: have to clear out query first
      clear();

      try {
        Parser.parseQuery(this, code, getMessageHandler());

        // This is set only when parseQuery returns. If it throws, the snapshot from the previous
        // call remains.
        _snapshot = Parser.getSnapShot();

        //NOTE2: in case the parse exec failureHasOccurred()
        //       and the sql was totally or partially not parsed.
        //       clear whatever junk got into database level and set 
        //       sql string exec'ed by user
        if (failureHasOccurred())
        {
            clear();
            m_strSql = code;
        }
      } catch (Exception e) {
        //NOTE3: in case parse fails at JVM level
        clear();
        m_strSql = code;
      }

      //NOTE4: based on parsed SQL, initialize/re-initlize
      // persisted and hidden data items
      getPersistedItemList().removeAllElements();
      getDataItems(getPersistedItemList());
      initHiddenDataItems();
    }

    public String getOriginialWhere()
    {
      // Returns the snapshot taken by the last setSQL. It is null before the first call.
      return _snapshot;
    }

    /**
     * This method will examine the contents of the where clause and add
     * data items for the where columns that are not yet referenced by the
     * persisted items.  It also fixes aliases that are not valid SAS names.
     */
    protected void initHiddenDataItems()
    {
      DataItemList list = getPersistedItemList(); //these are data items (the HRV calls them persist items)
      FilterNode _root;
      FilterTree tree = getWhereFilterTree();

      if (tree != null)
        _root = tree.getRoot();

      // check for the list of nodes, (internals use an array based on size of nodes)
      FilterNode[] nodes = null;
      if (tree != null)
        nodes = tree.getNodesArray();

      // if there are any nodes then process, ok?
      if (nodes != null)
      {
        // build up a list of referenced columns already established as model result items
        ColumnList persistedColumns = new ColumnList();
        DataItem current_result;

        // Persisted columns are collected only when the where tree has nodes, since they are
        // needed only for the comparison below.
        if (nodes.length > 0)
        {
          for (int i = 0; i < list.size(); i++)
          {
            current_result = list.elementAt(i);
            persistedColumns.add(current_result.getExpression().getReferencedColumns());
          }
        }

        // create a collection to hold column expressions in the nodes
        ExpressionList columnExpressions = null;

        // check the where tree and add any required from there 
        for (int i = 0; i < nodes.length; i++)
        {
          // collect the column expressions of the filter node
          columnExpressions = ((HRVDataSource)m_dataSource).getExpressionsByClass(getExpressionList(nodes[i].getNodeData()),
            ColumnExpression.class);

          // now we can work like normal
          for (int j = 0; j < columnExpressions.size(); j++)
          {
              ColumnExpression current_expression = (ColumnExpression)columnExpressions.elementAt(j);
              Column whereColumn = current_expression.getColumn();
              boolean found = false;

              // go through the list of references columns, looking for a column reference
              for (int k = 0; k < persistedColumns.size(); k++)
              {
                // Columns are compared by identity, so a where column counts as present only if a
                // persisted item references the same Column object.
                if (whereColumn == persistedColumns.elementAt(k))
                {
                  found = true;
                  break;
                }
              }

              // determine if we need to make this a persisted DateItem
              if (!found)
              {
                list.addElement(new JspDataItem(this, current_expression, false));
                persistedColumns.add(current_expression.getReferencedColumns());
              }
          }
        }
      }

      // fix up aliases that are not valid SAS names
      DataItemList modelResults = getPersistedItemList();
      String currentAlias = "";
      String newAlias = "";
      // Every persisted item is checked, including those just added from the where clause, and an
      // alias is replaced only when the valid SAS name differs.
      for (int i = 0; i < modelResults.size(); i++)
      {
        DataItem curResult = (DataItem)modelResults.elementAt(i);
        currentAlias = curResult.getDisplayString();

        newAlias = ((HRVDataSource)m_dataSource).getValidSASName( currentAlias );

        if (!currentAlias.equals( newAlias ) )
            curResult.setAlias( newAlias );
      }
    }

    /**
     * Sets the where clause of the HRVQuery.
     */
    public void setWhereString( String whereStr )
    {
      Parser Parser = new HRVParser();
      Parser.parseWhere(this, whereStr);

      // check the results of the where and like code
      // (everything in the where is part of the
      // full persisted item list)
      initHiddenDataItems();
    }

    /**
     * Sets the having clause of the HRVQuery.
     */
    public void setHavingString( String havingStr )
    {
      Parser Parser = new HRVParser();
      Parser.parseHaving(this, havingStr);
    }

    /** 
     * Try to parse expression, if fails use UnparsedExpression 
     */
    public Expression createExpressionInstance(String expr)
    {
        Expression result = null;

       // Messages are cleared first, so the handler holds only messages from this parse, and those
       // are what get printed on failure.
       getMessageHandler().removeAllMessages();

     try {
        // staticParser is one instance shared by every HRVQuery.
        result =  staticParser.parseExpression(this,expr);
      } catch (Throwable e) {
          // create an UnparsedExpression
          result = new UnparsedExpression(expr);
          System.err.println("Throwable caught during expression parsing: " + e.getMessage());
          e.printStackTrace(System.err);
          System.err.println("Msgs: "+getMessageHandler().getOneBigMessage());
      }

        return result;
    }

    /** 
     * Try to parse each expression and return list. 
     * If it fails to parse the expression then return UnparsedExpression. 
     */
    public ExpressionList createExpressionInstanceList(String text)
    {
        ExpressionList result = new ExpressionList();
        getMessageHandler().removeAllMessages();

        // Tokenize string.
        Tokenizer t = new Tokenizer2(this.getDataSource(), text, this.getMessageHandler());
        TokenList tokens = t.getTokens();
        TokenList tmpTokens = new TokenList(text);
        Token token = null;
        Expression expr = null;

        for (int i = 0; i < tokens.size(); i++)
        {
           token = (Token)tokens.elementAt(i);
           // split at delimiter tokens (type 13) of subtype 40
           if (token.getType() == 13)
           {
              if (token.getSubType() == 40)
              {
                 // An empty segment produces no entry. Two splitting tokens in a row, or one at
                 // either end, therefore do not add an element.
                 if (tmpTokens.size() > 0) 
                 {
                    // Each call clears the message handler, so afterwards it holds only the
                    // messages of the last segment parsed.
                    result.addElement(createExpressionInstance(tmpTokens.toString()));
                    tmpTokens.removeAllElements();
                 }

              } else tmpTokens.addElement(token);

           } else tmpTokens.addElement(token);
        }

        // Get last one.
        if (tmpTokens.size() > 0)
        {
           result.addElement(createExpressionInstance(tmpTokens.toString()));
           tmpTokens.removeAllElements();
        }

        return result;
           
    }
  
    /**
     * This method will construct a list of JSPDataItems based on
     * the info contained in the model.
     * @return List of JSPDataItems.
     */
    public DataItemList getDataItems(DataItemList list)
    {
       if (list == null)
         list = new DataItemList();

       ResultItemList results = getResultItems(); //result items are the fields for display
       OrderItemList orders = getOrderItems();
       GroupItemList groups = getGroupItems();
       DataItem current_data;

       // first make sure all DataItems have an associated SQL construct that still
       //    exists, if not clear that reference
       for (int i = 0; i < list.size(); i++)
       {
         current_data = (DataItem)list.elementAt(i);
         // Links to result, order or group items that the query no longer holds are cut first.
         // Otherwise the position searches below would match stale items.
         if ((current_data.getResultItem() != null) && (getPositionForResultItem(current_data.getResultItem()) < 0))
           current_data.setResultItem(null);

         if ((current_data.getOrderItem() != null) && (getPositionForOrderItem(current_data.getOrderItem()) < 0))
           current_data.setOrderItem(null);

         if ((current_data.getGroupItem() != null) && (getPositionForGroupItem(current_data.getGroupItem()) < 0))
           current_data.setGroupItem(null);
       }

       // process the result item list once, making sure each result item
       //  has a data item at the proper position
       int bit = 0;
       boolean done_processing_result_list =  (bit == 1);
       // The loop body runs exactly once. done_processing_result_list is set true on entry and
       // nothing sets it back.
       while (!done_processing_result_list)
       {
         done_processing_result_list = true;
         // insert any result items that don't have a reference into the data item list
         for (int i = 0; i < results.size(); i++)
         {
           ResultItem current_result = (ResultItem)results.elementAt(i);
           int existing_index = _getPositionForIthResultItem(list, i);

           // if the current index isn't the same as the one we want to place at,
           //    we need to fix the list
           int desired_index = _getPositionForResultItem(list, current_result);
           // A desired_index of -1 means no data item refers to this result yet. A new item is
           // inserted at the i-th result slot, or appended when there is no such slot. Otherwise
           // an item that exists but sits out of place is moved.
           if (existing_index != desired_index || desired_index == -1)
           {
              if (desired_index != -1)
                _moveDataItemToDesiredPosition(list, (DataItem)list.elementAt(existing_index));

              else
              {
                if (existing_index != -1)
                  list.insertElementAt(new JspDataItem(this, current_result), existing_index);
                else
                  list.addElement(new JspDataItem(this, current_result));
              }
           }
         }
      }

      // ensure all order items reference a dataItem
      for (int i = 0; i < orders.size(); i++)
      {
        boolean foundIt = false;
        OrderItem current_order = (OrderItem)orders.elementAt(i);

        for (int j = 0; j < list.size(); j++)
        {
          // check if the order exists
          current_data = (JspDataItem)list.elementAt(j);
          // An order item matches an existing data item by equality or by the identical expression
          // object. Only unmatched order items get a new data item.
          if (current_order.equals(current_data.getOrderItem()))
          {
            foundIt = true;
            break;
          }

          // process expression references (vs. simple equality above)
          if (current_order.getExpression() != null && current_data.getExpression() == current_order.getExpression())
          {
            current_data.setOrderItem(current_order);
            foundIt = true;
            break;
          }
        }

        if (!foundIt)
          list.addElement(new JspDataItem(this, current_order));
      }

      // ensure all group items reference a dataItem
      for (int i = 0; i < groups.size(); i++)
      {
        boolean foundIt = false;
        GroupItem current_group = (GroupItem)groups.elementAt(i);

        for (int j = 0; j < list.size(); j++)
        {
          // check if the order exists
          current_data = (JspDataItem)list.elementAt(j);
          if (current_group.equals(current_data.getGroupItem()))
          {
            foundIt = true;
            break;
          }

          // process result item references first
          if (current_group.getResultItem() != null && current_data.getResultItem() == current_group.getResultItem())
          {
            current_data.setGroupItem(current_group);
            foundIt = true;
            break;
          }

          // process expression references (vs. simple equality above)
          if (current_group.getExpression() != null && (current_data.getExpression() == current_group.getExpression() ||
            current_group.getExpression().equivalentTo(this, current_data.getSafeExpression())))
          {
            current_data.setGroupItem(current_group);
            foundIt = true;
            break;
          }
        }

        if (!foundIt)
          list.addElement(new JspDataItem(this, current_group));
      }

      return list;
    }

  /** Get the position for a result item. */
  private int _getPositionForResultItem(DataItemList list, ResultItem item)
  {
    for (int i = 0; i < list.size(); i++)
    {
      DataItem data = list.elementAt(i);

      if (data.getResultItem() != null && data.getResultItem() == item)
      {
        return i;
      }
    }

    return -1;
  }

  /** Get the position for the i-th result item. */
  private int _getPositionForIthResultItem(DataItemList list, int i)
  {
    // Counts only the entries that carry a result item. For example, in [R0, X, R1] the call with
    // i=1 returns 2.
    int resultCount = -1;

    for (int j = 0; j < list.size(); j++)
    {
      DataItem data = list.elementAt(j);
      if (data.getResultItem() != null)
      {
        ++resultCount;
      }

      if (resultCount == i)
      {
        return j;
      }
    }

    return -1;
  }

  /** Move the data item to its correct position in the array. */
  private void _moveDataItemToDesiredPosition(DataItemList list, DataItem data)
  {
    ResultItem item = data.getResultItem();
    int IthDesiredPosition = list.getIthPositionForResultItem(item);
    int desiredPosition = getPositionForResultItem(item);

    // Items are moved only when the two positions differ, so an item already in place leaves the
    // list untouched.
    if (desiredPosition != IthDesiredPosition)
    {
      // remove the element
      if (IthDesiredPosition < desiredPosition)
      {
        // Inserting first shifts the old entry one place right, hence the +1. For example, with
        // target 1 and old slot 3, the insert at 1 puts the old copy at 4, and 4 is removed.
        list.insertElementAt(data, IthDesiredPosition);
        list.removeElementAt(desiredPosition + 1);
      }
      else if (desiredPosition < IthDesiredPosition)
      {
        // Here the old entry comes before the target. It is removed first, and the insert index
        // then counts in the shortened list.
        list.removeElementAt(desiredPosition);
        list.insertElementAt(data, IthDesiredPosition);
      }
    }
  }

    public void initTableBean(TableBean tableItem) throws Exception {
        tableItem.setAttributeValue("tbltype", "query");
        tableItem.setAttributeValue("master", "N");
        tableItem.setAttributeValue("bldorder", "9999");
        tableItem.setAttributeValue("image", "query");
        tableItem.setAttributeValue("applysec", "Y");
        tableItem.setAttributeValue("desc", "Query");
        // The creation date uses Date.toString(), whose text depends on the default time zone.
        tableItem.setAttributeValue("crtdate", new Date(System.currentTimeMillis()).toString());
    }

    /**
     * This method puts the SAS source for the table bean together.
     *
     * @param tableItem TableBean
     *
     * @return SAS Source , including SQL and %Build.
     */
    public String getTableBeanSasSource(TableBean tableItem) {
        return getTableBeanSasSource(tableItem, tableItem.getMetaKey());
    }

    public String getTableBeanSasSource(TableBean tableItem, String key)
    {
        Object[] methodArgs;
        String libref;
        String tableName;

        // The bean's own meta key names the output table. The key argument only sets access
        // control on the generated SQL.
        String oldKey = tableItem.getMetaKey();

        StringBuffer buffer = new StringBuffer();
        TableList tables = getTables();
        for (int i = 0; i < tables.size(); i++) {
            Table currentTable = (Table)tables.elementAt(i);

            // get %build info for this (existing) query
            buffer.append("%build(table=");
            buffer.append(currentTable.getName());
            buffer.append(", outname=");
            buffer.append(currentTable.getName());

            // support query against a private table
            if ( ((HRVDataSourceContainer)currentTable.getDataSourceTable().getParent()).getLocation() == ItemBean.PRIVATE_LOC)
                buffer.append(", location=private");

            buffer.append(", labels=n);");
            buffer.append("\n");
        }

        // set the key specified for session access control
      HRVSqlLogic sqlLogic = (HRVSqlLogic)getSqlLogic();
      sqlLogic.setTableKey(key);

      // Masking is on only while the SQL text is generated, and is switched off again right after.
      sqlLogic.setMasking(true);
        String sql = sqlLogic.genQuery(this);
      sqlLogic.setMasking(false);

        // the CODE_TEMPLATE runs user sql code
        //   against a pre-determined table name
        libref = DEFAULT_OUTPUT_LIBREF;
        // This yields, for example, "proc sql; CREATE TABLE dwdata.<oldKey> AS <sql>; quit;".
        methodArgs = new Object[] {"TABLE", libref, oldKey, sql};
        buffer.append(MessageFormat.format(CODE_TEMPLATE, methodArgs));

        return buffer.toString();
    }

    protected TableList __getListOfTables() {
        ResultItemList results = getResultItems();
        TableList listOfTables = new TableList();
        for (int i = 0; i < results.size(); i++) {
            ResultItem result = (ResultItem) results.elementAt(i);
            Expression expr = result.getExpression();
            ColumnList resultColumns = expr.getReferencedColumns();
            for (int j = 0; j < resultColumns.size(); j++) {
                Column column = (Column) resultColumns.elementAt(j);
                Table parent = column.getParent();
                int k = 0;
                // k set to -1 marks a parent already in the list. Tables are compared by identity
                // and kept in the order first referenced. Only result item expressions are
                // scanned.
                for (; k < listOfTables.size(); k++) {
                    if (parent == listOfTables.elementAt(k)) {
                        k = -1;
                        break;
                    }
                }

                if (k != -1) {
                    listOfTables.addElement(parent);
                }
            }
        }

        return listOfTables;
    }

    /**
     * Get a list of functions that best suit the passed in data item.
     * @param query The query.
     * @param hrvitem THe selected data item.
     * @return The list of functions that are a good match, sorted by name.
     */
    public static FunctionList getFunctionListForDataItem(Query query, DataItem hrvitem)
    {
      FunctionList list = null;
      // A null query gives a null list, not an empty one.
      if (query == null)
        return list;

      // Create the initial subset of aggregate functions (type 1)
      list = query.getDataSourceFunctions().getSubsetByFunctionType(1);

      // If there is a selected data item, narrow the list
      //   by its data type
      if (hrvitem != null)
      {
        int datatype = hrvitem.getExpression().getDataType();
        // For this data type the full type 1 list is returned unfiltered and unsorted.
        if (datatype == 32768)
          return list;

        // Always start with the COUNT* function
        FunctionList countSublist = list.getSubsetByName("COUNT*");
        Function countfunc = null;
        if (countSublist.size() > 0)
        {
          countfunc = countSublist.elementAt(0);
        }

        // apply the appropriate sublist based on primary parm type
        list = list.getSubsetByPrimaryParmType(datatype);

        // If there was a COUNT* use it here
        if (countfunc != null)
        {
          // COUNT* is added back after filtering by type, except when the data type is 0.
          if (datatype != 0)
          {
            list.addElement(countfunc);
          }
        }

        // Sort the list - locale specific
        list.sortByName();
      }

      return list;
    }

    /**
     * Check to see if a column is already in the query.
     * @param query The query to check.
     * @param hrvitem The table column.
     * @return True if the column is in the query.
     */
    public static boolean isColumnInQuery(Query query, Column hrvitem)
    {
      // See if the result column already exists as a result columns
      ResultItemList results_existing = query.getResultItems();
      ColumnList colref = null;
      for (int rcount = 0; rcount < results_existing.size(); rcount++)
      {
        colref = results_existing.elementAt(rcount).getExpression().getReferencedColumns();
        for (int i = 0; colref != null && i < colref.size(); i++)
        {
          // The match is by Column identity, not by name.
          if (colref.elementAt(i) == hrvitem)
            return true;
        }
      }
      return false;
    }

    /**
     * Gets the list of columns that appear as result columns in the
     *   specified query.
     * @param query The query whose result columns are being evaluated
     * @return The list of columns that appear as result columns.
     */
    public static ColumnList getResultItemColumns(Query query)
    {
      ResultItemList results = query.getResultItems();
      ColumnList list = null;

      list = new ColumnList();
      for (int i = 0; i < results.size(); i++)
      {
        list.add(results.elementAt(i).getExpression().getReferencedColumns());
      }
      return list;
    }

  /**
   * Add columns to the tree node.
   * @param parent The parent node to add children of columns.
   * @param columns The column list to use.
   */
    protected static void _addColumnsToTreeNode(TreeNode parent, ColumnList columns)
    {
      Column current;
      TreeNode newChild;

      for (int j = 0; columns != null && j < columns.size(); j++)
      {
        current = (Column)columns.elementAt(j);
        String colText = current.getLabel();	
        newChild = new TreeNode(current.getName(), current.getName());
        // The label replaces the name as node text only when it is not blank. Otherwise the node
        // shows the column name.
        if( (colText != null) && (colText.trim().length() > 0) )
        	newChild.setText(colText);
        parent.addNodeChild(newChild);
      }
    }

    /**
     * Construct a column tree structure based on the result columns and
     *   the referencable tables in the model.
     * @param query The query with all the columns.
     * @return The columns in a tree structure.
     */
    public static Tree getColumnSelectionTreeFromQuery(Query query)
    {
      TreeNode root = null;
      TreeNode result_node = null;
      TableList tables = null;
      Table currentTable = null;
      HRVDataSourceTable dsTable = null;
      ColumnList columnList = null;

      // Create the root node
      root = new TreeNode("AvailColumns", "Available Columns");
      Tree columnTree = null;

      // Grab the result nodes as the top node
      result_node = new TreeNode("ResultCols", "Result Columns");
      columnList = getResultItemColumns(query);
      _addColumnsToTreeNode(result_node, columnList);
      root.addNodeChild(result_node);

      // Now grab the other referable tables
      tables = query.getReferableTables();
      TreeNode tableNode = null;
      for (int i = 0; tables != null && i < tables.size(); i++)
      {
        currentTable = (Table)tables.elementAt(i);
        String displayName = currentTable.getDisplayName();
        dsTable = (HRVDataSourceTable)currentTable.getDataSourceTable();

        // The node id derives from the table's hash code. Two tables with the same hash code would
        // therefore share an id.
        tableNode = new TreeNode("T" + currentTable.hashCode(), displayName);
        tableNode.setText(dsTable.getDescription() + " (" + displayName + ")");
        
        // Now get the columns associated with this table
        columnList = currentTable.getColumns();
        _addColumnsToTreeNode(tableNode, columnList);

        root.addNodeChild(tableNode);
      }

      // Make a new tree and add the root node
      columnTree = new Tree(root);
      return columnTree;
    }

    /**
     * Get the position of a result item among the data items that are in the results.
     * @param list The data item list.
     * @param item The result item.
     * @return The position, or -1 if not found.
     */
    public int getIthPositionForResultItem(DataItemList list, ResultItem item)
    {
      // This returns the rank among items that are in the results, not the index in the list. For
      // example, in [in, not-in, in(item)] it returns 1.
      int counter = -1;
      JspDataItem data;

      for (int n = 0; n < list.size(); n++)
      {
        data = (JspDataItem)list.elementAt(n);
        if (data.isInResults())
        {
          counter++;

          if (data.getResultItem() == item)
          {
            return counter;
          }
        }
      }

      return -1;
    }

    /**
     * Check to see if an expression is in the list of result items
     * @param expr The Expression to verify
     * @return The {@link ResultItem} to which the expression belongs, if found
     *   otherwise null.
     */
    public ResultItem getResultItem(Expression expr)
    {
      return getResultItem(expr, false);
    }

    public ResultItem getResultItem(Expression expr, boolean includeAll)
    {
      ResultItem item = null;
      JspDataItem jspitem;

      // Scan the items and show results
      for (int i = 0; i < m_persistedItems.size(); i++)
      {
        jspitem = (JspDataItem)m_persistedItems.elementAt(i);
        if (jspitem.getExpression() != expr)
          continue;

        // The match is by expression identity. An item not in the results is skipped unless
        // includeAll is set, and the search then continues with later items.
        if (jspitem.isInResults() || includeAll)
        {
          item = jspitem.getResultItem();
          break;
        }
      }
      return item;
    }

    /**
     * Transform the expression passed into an expression list.  If it is
     *   a compound expression, the list will contain the parameters
     * @param exp The expression in question
     * @return The expression list.
     */
    public ExpressionList getExpressionList(Expression exp)
    {
        // A null expression gives null, not an empty list.
        if (exp == null)
            return null;

        ExpressionList explist = null;
        explist = new ExpressionList();
        // Compound parameters, concatenated parts and parenthesised inner expressions are handled
        // by recursion. Only other expression kinds are added as they are.
        if (exp instanceof CompoundExpression)
        {
          ExpressionList tempList;
          tempList = ((CompoundExpression)exp).getParameters();
          for (int i = 0; i < tempList.size(); i++)
          {
            explist.add(getExpressionList((Expression)tempList.elementAt(i)));
          }

          return explist;
        }

        if (exp instanceof ConcatenatedExpression)
        {
          for (int i = 0; i < ((ConcatenatedExpression)exp).getExpressionCount(); i++)
          {
            explist.add(getExpressionList(((ConcatenatedExpression)exp).getExpression(i)));
          }
          return explist;
        }

        if (exp instanceof ParenExpression)
            explist.add(getExpressionList(((ParenExpression)exp).getExpression()));
        else
            explist.addElement(exp);

        return explist;
    }

    protected void _autoJoin(Table currentTable)
    {
        TableList tables = null;
        JoinRelationship join = null;
        Table lastTable = null;
        HRVDataSourceTable lastDS = null;
        Table referencedTable = currentTable;
        HRVDataSourceTable referencedDS = null;
       

        // see if there are any existing tables on which we can 
        // automaticaly joib the new table. The list is retrieved from expressions and the list of relationships (joins)
        tables = getReferableTables();

        // get th best two tables in the list
        lastTable = _getJoinTable(null);

        if (lastTable != null)
          lastDS = (HRVDataSourceTable)lastTable.getDataSourceTable();

        referencedTable = _getJoinTable(lastTable);

        if (referencedTable != null)
          referencedDS = (HRVDataSourceTable)referencedTable.getDataSourceTable();

        // try going straight from table to table first
        join = _getBestJoinRelationshipForTables(lastTable, referencedTable);
        
        if (join != null)
          addJoinRelationship(join);
         
        else
        {

          // still no luck - try getting from the currently added table to the
          //   list of table items 
          join = _getBestJoinRelationshipForColumn(currentTable, m_tables);

          // If there is a join, set it as the selected relationship
          if (join != null)
             addJoinRelationship(join);
          else
             getMessageHandler().addWarning(bundle, "ColumnSelector.Message.NoAutoJoin.txt");
        }
    }

    /**
     * Creates a Relationship object based on the passed-in Tables, joining
     *   on a key column name that exists in both tables.
     * @param leftTable The Table from which the join condition will be established.
     * @param rightTable The Table to join to.
     * @return The relationship object created, or null.
     */
    protected JoinRelationship _getBestJoinRelationshipForTables(Table leftTable, Table rightTable)
    {
      JoinRelationship rel = null;
      TableBean leftTB; 
      HRVDataSourceTable leftDS;
      TableBean rightTB;
      HRVDataSourceTable rightDS;
      StringCollection leftKeyM;
      StringCollection leftKeyY;
      StringCollection rightKeyM;
      StringCollection rightKeyY;
      String columnCandidate;

      // Basic sanity - if one is null, I can do nothing
      if ((leftTable == null) || (rightTable == null) )
        return null;


      leftDS = (HRVDataSourceTable)leftTable.getDataSourceTable();
      rightDS = (HRVDataSourceTable)rightTable.getDataSourceTable();

      leftKeyM = new StringCollection();
      leftKeyY = new StringCollection();
      rightKeyM = new StringCollection();
      rightKeyY = new StringCollection();

      columnCandidate = null;

      // Look for the simplest join.  Steps are:
      //   1.   Left master key existing as a right column
      //   2.   Right master key existing as a left column
      //   3.   Right Y key existing as a left column
      //   4.   Left Y key existing as a right column

      // Start collecting 'M' and 'Y' keys for the left
      leftTB = (TableBean)leftDS.getMetaBean();
      // Errors while reading column attributes are swallowed. The key lists then hold only the
      // columns read before the failure, which may be none.
      try
      {
        leftTB.resetColumnList();
        while(leftTB.nextColumn())
        {
          // Get the attributes now
          String keyval = leftTB.getColumnAttributeValue(HRVQuery.KEY_ATTRIB_KEY);
          if ("M".equalsIgnoreCase(keyval))
            leftKeyM.add(leftTB.getCurrentColumn());
          else
          if ("Y".equalsIgnoreCase(keyval))
            leftKeyY.add(leftTB.getCurrentColumn());
        }
      }
      catch (Exception e)
      {
      }

      // Get M and Y keys for the right
      rightTB = (TableBean)rightDS.getMetaBean();
      try
      {
        rightTB.resetColumnList();
        while(rightTB.nextColumn())
        {
          // Get the attributes now
          String keyval = rightTB.getColumnAttributeValue(HRVQuery.KEY_ATTRIB_KEY);
          if ("M".equalsIgnoreCase(keyval))
            rightKeyM.add(rightTB.getCurrentColumn());
          else
          if ("Y".equalsIgnoreCase(keyval))
            rightKeyY.add(rightTB.getCurrentColumn());
        }
      }
      catch (Exception e)
      {
      }

      // Try left master keys against the right column list
      for (int i = 0; i < leftKeyM.count(); i++)
      {
        columnCandidate = (String)leftKeyM.getString(i);
        try
        {
          if (rightTB.columnExists(columnCandidate))
          {
            break;
          }
        }
        catch (Exception e)
        {
        }
        columnCandidate = null;
      }

      // If nothing was found, try right master key vs. left column list
      if (columnCandidate == null)
      {
        // From here to the last step, rightTB holds the left table's bean, so steps 2 and 3 both
        // test the left table's columns.
        rightTB = (TableBean)leftDS.getMetaBean();
        for (int i = 0; i < rightKeyM.count(); i++)
        {
          columnCandidate = (String)rightKeyM.getString(i);
          try
          {
            if (rightTB.columnExists(columnCandidate))
            {
              break;
            }
          }
          catch (Exception e)
          {
          }
          columnCandidate = null;
        }
      }

      // Still nothing - see if the left table has any right Y key field
      if (columnCandidate == null)
      {
        for (int i = 0; i < rightKeyY.count(); i++)
        {
          columnCandidate = (String)rightKeyY.getString(i);
          try
          {
            if (rightTB.columnExists(columnCandidate))
            {
              break;
            }
          }
          catch (Exception e)
          {
          }
          columnCandidate = null;
        }
      }

      // Last effort - try left Y key fields against the right table
      if (columnCandidate == null)
      {
        // rightTB is pointed back at the right table's bean for step 4. Without this, left Y keys
        // would be checked against the left table itself.
        rightTB = (TableBean)rightDS.getMetaBean();
        for (int i = 0; i < leftKeyY.count(); i++)
        {
          columnCandidate = (String)leftKeyY.getString(i);
          try
          {
            if (rightTB.columnExists(columnCandidate))
            {
              break;
            }
          }
          catch (Exception e)
          {
          }
          columnCandidate = null;
        }
      }

      // The join always pairs columns of the same name in the two tables. If all four steps fail,
      // null is returned.
      if (columnCandidate != null)
      {
        // Okay - we found a prime candidate!
        Column leftColumn = leftTable.getColumn(columnCandidate);
        Column rightColumn = rightTable.getColumn(columnCandidate);
        rel = new JoinRelationship(this,leftColumn,rightColumn);
      }
        
      return rel;
    }


    /**
     * Finds the best referable table to join on, skipping the passed table.
     *    Prefers a master table with an M key, then a table with an M key,
     *    then a table with a Y key, then the first table.
     * @param lastTable The table to skip, or null.
     * @return The table found, or null.
     */
    protected Table _getJoinTable( Table lastTable)
    {
      Table masterTable = null;
      Table keyTable = null;
      Table firstTable = null;
      Table returnTable = null;
      TableList tables;
      HRVDataSourceTable thisDataSourceTable;
      TableBean tempBean;
      String  tempString;
      Table  tempTable;
      boolean isMaster;
      boolean hasM, hasY;

      tables = getReferableTables();

      for (int i = 0; i < tables.size(); i++)
      {
        tempTable = tables.elementAt(i);
        thisDataSourceTable = (HRVDataSourceTable) (tempTable.getDataSourceTable());
        tempBean = (TableBean) thisDataSourceTable.getMetaBean();

        // Scan through the attributes and get our M and Y keys
        tempString = null;

        // We are looking for a key table to return, prefering
        //   master keys.
        isMaster = false;
        hasM = false;
        hasY = false;

        // lastTable is skipped by identity. The first table not skipped becomes the fallback when
        // no table has a key column.
        if (tempTable != lastTable)
        {
          // See if this table is a master
          if (firstTable == null)
            firstTable = tempTable;
          try
          {
            tempString = (String) tempBean.getAttributeValue(MASTER_ATTRIB_KEY);
            if ("Y".equalsIgnoreCase(tempString))
              isMaster = true;
          }
          catch(Exception e)
          {
          }

          try
          {
            tempBean.resetColumnList();
            while (tempBean.nextColumn())
            {
              tempString = tempBean.getColumnAttributeValue(KEY_ATTRIB_KEY);

              // masterTable records the first table with an M key column, whether or not it
              // carries the master attribute. Only a master table with an M key ends the search at
              // once.
              if (!hasM && "M".equalsIgnoreCase(tempString))
              {
                hasM = true;

                // Update the table if this is the best table to return
                if (masterTable == null)
                  masterTable = tempTable;
                if (isMaster)
                {
                  // break and return
                  returnTable = tempTable;
                  break;
                }
              }
              if (!hasY && "Y".equalsIgnoreCase(tempString))
              {
                hasY = true;
                if (keyTable == null)
                  keyTable = tempTable;
              }
            }
          }
          catch(Exception e)
          {
          }
        }
        if (returnTable != null)
          break;
      }

      // Now, did we find anything?
      if (returnTable == null)
      {
        if (masterTable != null)
          returnTable = masterTable;
        else
        if (keyTable != null)
          returnTable = keyTable;
        else
          returnTable = firstTable;
      }

      return returnTable;
    }

    /**
     * Set the join type (on all relationship joins).
     */
    public void setJoinType(int type)
    {
      JoinRelationship join;

      // Joins are visited from index 1 on, so the join at index 0 never has its type changed.
      for (int i = 1; i < m_joins.size(); i++)
      {
        join = (JoinRelationship)m_joins.elementAt(i);
        join.setJoinType(type);
      }
    }

    /**
     * Get the join type for all relationship joins, or MIXED_JOIN if they are mixed.
     */
    public int getJoinType()
    {
      int type = -1;

      JoinRelationship join;

      // With fewer than two joins the result is 0. Otherwise only joins from index 1 on are
      // compared, and any difference among them gives MIXED_JOIN.
      if (m_joins.size() < 2)
        return 0;
      else
      {
        type = ((JoinRelationship)m_joins.elementAt(1)).getJoinType();

        for (int i = 2; i < m_joins.size(); i++)
        {
          join = (JoinRelationship)m_joins.elementAt(i);
          if (join.getJoinType() != type)
          {
            type = MIXED_JOIN;
            break;
          }
        }
      }

      return type;
    }


    /** Search through the result items and share the result information with
     * the group item ...
     */
    protected void _shareWithResultItem(GroupItem item)
    {
      ResultItemList results = getResultItems();
      GroupItemList groupItems = getGroupItems();

      for (int i = 0; i < results.size(); i++)
      {
        ResultItem result = (ResultItem)results.elementAt(i);
        Expression exprRi = result.getExpression();
        Expression exprGi = item.getExpression();
        String aliasRi = result.getAliasString();
        String aliasGi = item.getDisplayString();

        // Go ahead and make a reference if found
        if (exprRi.equivalentTo(this, exprGi) && aliasRi.equals(aliasGi))
        {
          // Check to see if there is already a reference made
          boolean found = false;
          for (int j = 0; j < groupItems.size(); j++)
          {
            if (groupItems.elementAt(j).getResultItem() == result)
            {
              found = true;
            }
          }

          // A result item already linked to any group item is skipped, so each result item is
          // shared with at most one group item. The first free match wins.
          if (!found)
          {
            item.setResultItem(result);
            break;
          }
        }
      }
    }

    /**
     * Whether the items/list used by the support jsp code need to be
     *   regenerated.  Set whenever the model changes.
     */
    protected transient boolean m_needsRefresh = true;

    /** 
     * Sets m_needsRefresh value.
     */
    public void setNeedsRefresh( boolean aValue )
    {
      this.m_needsRefresh = aValue;
    }

    /** 
     * Get m_needsRefresh value.  If this value is
     *   true the code should regenerate the items/list that 
     *   the support jsp code uses.
     * @return The property value.
     */
    public boolean getNeedsRefresh() 
    {
      return m_needsRefresh;
    }

    public void modelChangeCallback(ModelChangeEvent event)
    {
      // The query registers itself as listener in _initialize, so every model change marks the
      // support items for regeneration. Callers reset the flag with setNeedsRefresh(false).
      m_needsRefresh = true;
    }             

}

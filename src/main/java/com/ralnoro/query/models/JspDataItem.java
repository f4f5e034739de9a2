package com.ralnoro.query.models;

import com.ralnoro.query.HRVQuery;
import com.ralnoro.query.Query;
import com.ralnoro.query.QueryUtils;
import com.ralnoro.query.datasources.Function;

/**
    The JspDataItem extends the DataItem
    by adding functionality to store special values about 
    it's derived object so any changes made on the same
    data item in other beans do not get lost
  */
public class JspDataItem extends DataItem {

  protected boolean    m_inResults = false;
  protected Expression m_safeExpression = null;

    /**********************************************************/
    /******** internal methods****************/
    /********************************************************/
    protected Expression _digestExpression() {
      //
      // Remove aggs
      //
      Expression expressionWithoutAggs = null;
      if (m_expression!=null) {
        expressionWithoutAggs = m_expression;
        while (expressionWithoutAggs.isAggregation ()) {
          expressionWithoutAggs = expressionWithoutAggs.deleteAggregation();
        }
          
        if (expressionWithoutAggs.hasAggregation()) {
        }
        
        //
        // Store if unique
        //
        if (m_safeExpression==null) {
          m_safeExpression = expressionWithoutAggs;
        } else if (!(expressionWithoutAggs.equivalentTo(m_query, m_safeExpression)) ) {
          m_safeExpression = expressionWithoutAggs;
        }
      }
      return m_safeExpression;
    }

    public Expression getSafeExpression () {
      return m_safeExpression;
    }
    
    public void setSafeExpression (Expression safeExpression) {
      m_safeExpression = safeExpression;
    }

    /**********************************************************/
    /******** constructors****************/
    /********************************************************/
    public JspDataItem(Query logic, ResultItem resultItem) {
        super(logic, resultItem);
        m_inResults = true;
        _digestExpression();
      }
    
    /**
     * Without a result item, one is built from the expression, but m_inResults stays false until
     * result() is called.
     */
    public JspDataItem(Query logic, OrderItem orderItem) {
      super(logic, orderItem);
      initResultItem (logic);
      _digestExpression();
    }
    
    public JspDataItem(Query logic, GroupItem groupItem) {
      super(logic, groupItem);
      initResultItem (logic);
      _digestExpression();
    }
    
    public JspDataItem(Query logic, ResultItem item, OrderItem orderItem, GroupItem groupItem) {
      super(logic, item, orderItem, groupItem);
      if (item==null) {
        initResultItem (logic);
      } else {
        m_inResults = true;
      }
      _digestExpression();
    }

    
    /**
     * The delegated constructor already digests the expression.
     */
    public JspDataItem(Query logic, Expression expression) {
      this(logic, expression, false);
      _digestExpression();
    }
    
	
    public JspDataItem(Query logic, Expression expression, boolean bool) {
      super (logic, expression);
      m_inResults = bool;
      initResultItem(logic);
      _digestExpression();
	}
	
    /**
     * Requires m_expression to be non-null. Only an expression that references exactly one column
     * takes that column's alias, label, format and informat. Unlike WhereClauseBuilder, the label
     * is set whether or not labels are shown.
     */
    protected void initResultItem (Query query) {
      // if expression is a single column expression, the column's meta data defaults are copied into the result item.
      m_resultItem = new ResultItem(query, m_expression);

      if (m_expression.getReferencedColumns().size()==1) {
        Column column = m_expression.getReferencedColumns().elementAt(0);
        String uniqueAlias = query.getUniqueResultName(column.getName());  
        String columnName = column.getName();
      
        if (!query.getSqlLogic().identifierEquals(uniqueAlias, columnName)) {
          m_resultItem.setAlias (uniqueAlias);
        }
          
        if (!column.getLabel().equals(m_resultItem.getDisplayName())) {
            m_resultItem.setLabel(QueryUtils.stripAndDouble(column.getLabel(), '\'', "'"));
        }
        
        String format = column.getFormat();
        if( (format!=null) && (format.trim().length()>0)) {
          m_resultItem.setFormat(format);
        }
      
        String informat = column.getInformat();
        if( (informat!=null) && (informat.trim().length()>0)) { 
          m_resultItem.setInformat(informat);
        }
      }
    }


    
    /**********************************************************/
    /******** standard methods ****************/
    /********************************************************/


  /**
   * Accessor to whether or not this item is in the reults.
   *
   *
   * @return - a <code>boolean</code> value
   */

  public boolean isInResults () {
    return m_inResults;
  }
    
  /**
   * Mutator for whether or not this item is in the reults.
   *
   *
   * @param - a <code>boolean</code> value
   */
  public void isInResults (boolean bool) {
    m_inResults = bool;
  }

  /**
   * delete item from results
   *
   */
  public void deleteResultItem() { 
    // The result item is kept, so result() can add the same object back later.
    m_inResults = false;
    m_query.deleteResultItem (m_resultItem);
  }

  /**
   * put item into results
   *
   */
  public void result() { 
    if (m_inResults) {
      // The expressions are compared by reference, so the result item is resynced whenever it
      // holds a different object.
      if (m_resultItem.getExpression()!=m_expression) {
        m_resultItem.setExpression(m_expression);
      }
    } else {
      m_inResults = true;
      m_query.addResultItem (m_resultItem);
    }
  }
  
  /**
   * put item into results at the given position
   *
   */
  public void result(int pos) { 
    if (m_inResults) {
      if (m_resultItem.getExpression()!=m_expression) {
        m_resultItem.setExpression(m_expression);
      }
      // An item already in the results is moved from its current position instead of being added
      // again.
      m_query.moveResultItem (m_query.getPositionForResultItem (m_resultItem), pos);
    } else {
      m_inResults = true;
      m_query.addResultItem (m_resultItem, pos);
    }
  }
  

  /**
   * the label, or the display string when there is no label
   */
  public  String getDisplayLabel() { 
    String label = getLabel();
    return label==null ? getDisplayString() : label;
  }
  
  /**
   * delete form query
   */
  public void deleteFromQuery() {
    //
    // remove the reference in the where clause filter,
    //   so the query will still validate.
    //
    FilterTree tree = m_query.getWhereFilterTree();
    // Removes where-filter nodes that hold this item's expression itself; the match uses ==, not
    // equivalence. The query must be an HRVQuery.
    if (tree!=null) {
      FilterNode[] nodes = tree.getNodesArray ();
      for (int i=0; nodes!=null && i<nodes.length; i++) {
        FilterNode fNode = nodes[i];
        Expression exp = fNode.getNodeData();
        ExpressionList list = ((HRVQuery)m_query).getExpressionList (exp);
        for (int e=0; e<list.size(); e++) {
          if (m_expression==list.elementAt(e)) {
             tree.removeNode(fNode);
          }
        }
      }
    }
    super.deleteFromQuery();
  }
    
  /**
   * put into the group
   *
   * ...make sure group item inserted into new correct place
   */
  public void group() {
    // The new group item goes after every grouped item that precedes this one in the persisted
    // list. If items 0 and 2 are grouped and this item is at index 3, position is 2. With no group
    // items, or when this item is not in the list, position stays 0.
    if (m_groupItem==null) {
      int position = 0;
      DataItemList dList = ((HRVQuery)m_query).getPersistedItemList();
      int index = dList.indexOf(this);
    
      /** 
       * Cycle through all items before myself, and find out where I 
       *    should go in proper of group-by items
       */
      if (m_query.getGroupItemCount()!=0) {
        m_query.getGroupItems();
        for (int i=0; i<index; i++)  {
          DataItem dItem = (DataItem) dList.elementAt(i);
          if (dItem.getGroupItem()!=null){
            position++;
          }
        }
      }
      // Group items use the aggregation-free safe expression.
      m_groupItem = new GroupItem(m_query, m_safeExpression);
      m_query.addGroupItem(m_groupItem, position);
    }
  }
    

  /**
   * put into the group
   */
  public void group(int position) {
    if (m_groupItem==null) {
      m_groupItem = new GroupItem(m_query, m_safeExpression);
      m_query.addGroupItem(m_groupItem, position);
    } else {
      // An existing group item is moved, not recreated.
      m_query.moveGroupItem(m_query.getPositionForGroupItem(m_groupItem), position);
    }
  }
  
  /**
   * mutator to  change  the agg on the local expression
   *
   */
  public void setAggregation(Function agg) {
    // Only one outer aggregation layer is removed before the new one is applied.
    if (m_expression.isAggregation()) {
      m_expression = m_expression.deleteAggregation();
    } 
    if (agg!=null) {
      m_expression = m_expression.addAggregation(agg);  
    }
    setExpression(m_expression);
  }
  
  public void setExpression(Expression expression) {
    Expression oldExpression = m_expression;
    m_expression = expression;
    _digestExpression();

    // The result item receives the full expression, including its aggregation. Order and group
    // items receive the aggregation-free safe expression, and are updated only when there is no
    // result item.
    if (m_resultItem!=null) {
      m_resultItem.setExpression(m_expression);
      queueDataChange(4, "expression", oldExpression);
    } else {
      if (m_orderItem!=null) {
        m_orderItem.setExpression(m_safeExpression);
        queueDataChange(256, "expression", oldExpression);
      }
      if (m_groupItem!=null) {
        m_groupItem.setExpression(m_safeExpression);
        queueDataChange(64, "expression", oldExpression);
      }
    }
  }

}

/*
 * Extends ConstantExpression with a reference to a data source parameter. When built from a
 * parameter, the constant value is "&" plus the parameter's name, typed with the parameter's data
 * type. At precedence level 2, SQL generation prefers the alias. Under an HRVSqlLogic with masking
 * on and a table key, that alias becomes "&" + table key + "_" + parameter name. In every other
 * case the constant string is emitted.
 */
package com.ralnoro.query.models;

import com.ralnoro.query.datasources.DataSourceParameter;
import com.ralnoro.query.datasources.HRVSqlLogic;
import com.ralnoro.query.datasources.SqlLogic;

/**
  * A ConstantExpression that refers to a data source parameter
  *
**/

public class ParameterExpression extends ConstantExpression {
    protected transient DataSourceParameter m_parameter=null;
    /**
     * Leaves m_parameter null; getAlias then keeps the inherited alias.
     */
    public ParameterExpression() {}

    public ParameterExpression(ParameterExpression pExpression) throws CloneNotSupportedException {
	super(pExpression);
	    // The copy shares the same parameter object reference as the source expression.
	    m_parameter = pExpression.getParameter();
	}
	/**
	  * Construct from a parameter object
	  */
    public ParameterExpression(DataSourceParameter param) {
		m_parameter = param;
		// For example, a parameter named DEPT gives the value "&DEPT". A null param throws
		// NullPointerException here.
		setValue("&" + m_parameter.getName(), m_parameter.getDataType());
	}

    /**
     * These constructors leave m_parameter null, so getAlias never builds the masked alias for
     * them.
     */
    public ParameterExpression(String col, int type){
		super(col, type);
	}

    public ParameterExpression(String col, int type, boolean fromAddin){
		super(col, type, fromAddin);
	}

	public DataSourceParameter getParameter(){
		return m_parameter;
	}



   /**
      output sql expression
    */
	public String generateSQL(SqlLogic sqlLogic, int ownerPrecedenceLevel) {
		// Only level 2 consults the alias, and a null alias falls back to the constant string.
		if( ownerPrecedenceLevel == 2){
			String result = getAlias(sqlLogic);
			if( result != null)
				return result;
		}
		return m_strConstantValue;
	}

	public String getAlias(SqlLogic logic){
		String parAlias = super.getAlias(logic);
		if( logic instanceof HRVSqlLogic &&  ((HRVSqlLogic) logic).getMasking() ){
			String tableName = ((HRVSqlLogic) logic).getTableKey();
			// For example, table key EMP and parameter DEPT give "&EMP_DEPT".
			if( tableName != null && m_parameter != null)
				parAlias = "&" + tableName + "_" + m_parameter.getName();
		}
		return parAlias;
	}
}

/*
 * Base for query parameters that come from a data source. Subclasses supply the parent, qualified
 * name and JDBC type. This class turns the JDBC type into the expression type flag returned by
 * getDataType and answers the other ParameterInterface questions with fixed defaults: nullable, no
 * label or formats, no distinct values.
 */
package com.ralnoro.query.datasources;

import com.ralnoro.query.models.ExpressionConstants;
import com.ralnoro.query.models.ParameterInterface;

import java.sql.Types;
import java.util.Vector;

public abstract class DataSourceParameter implements ParameterInterface, ExpressionConstants {
	public abstract String getQualifiedName();
	public String toString() { return getName(); }
	public abstract DataSourceContainer getParent();
	public int getDataType() { return _mapSqlTypeToExpressionType(getSqlType()); }
	public abstract int getSqlType();
	public Object getUnderlyingParameter() { return null; }
	// Hmmm...can SQL arguments ever be non-nullable?
	public boolean isNullable() { return true; }
	// ??? What will these mean -- defaultLabel, defaultInformat, defaultFormat?
	public String getLabel() { return null; }
	public String getFormat() { return null; }
	public String getInformat() { return null; }
	// For datasource columns these will be for distinct value tracking
	public boolean supportsDistinctValues() { return false; }
	public Vector getDistinctValues() { return null; }
	public Vector getDistinctValueSet(int pageSize) { return null; }
	public Vector getNextValueSet(int pageSize) { return null; }
	public boolean isThereAnotherDistinctValue() { return false; }
	/**
	 * Results are single-bit flags (1, 2, 4, 16, 32, 64), so callers can test several types with
	 * one mask; binary types share 2 with the numeric types. Any unlisted JDBC type, such as
	 * Types.BLOB, maps to 0, which no mask matches.
	 */
	public static int _mapSqlTypeToExpressionType(int sqlType) {
		// Map JDBC/SQL types to Expression types
		int expressionType = 0;
		switch(sqlType) {
		case Types.BIT:
			expressionType = 1;
			break;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			expressionType = 2;
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			expressionType = 4;
			break;
		// 9, 10 and 11 are the older JDBC codes for date, time and timestamp
		case 9:
		case Types.DATE:
			expressionType = 16;
			break;
		case 10:
		case Types.TIME:
			expressionType = 32;
			break;
		case 11:
		case Types.TIMESTAMP:
			expressionType = 64;
			break;
		default:
			expressionType = 0;
			break;
		}
		return expressionType;
	}

}

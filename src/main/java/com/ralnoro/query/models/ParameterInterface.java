package com.ralnoro.query.models;

import java.util.Vector;

/**
  An interface for interacting with parameters.
  */

public interface ParameterInterface {
    //------
    //
    // Parameter Properties
    //
    //------

    public String getName();

    /**
     * The data type and the SQL type are exposed as separate codes.
     */
    public int getDataType();

    public int getSqlType();

    /**
     * Reports whether the parameter may take a null value.
     */
    public boolean isNullable();
    
    public String getLabel();
    
    /**
     * Format and informat are separate properties, in the same way columns supply both to result
     * items.
     */
    public String getFormat();
    
    public String getInformat();
	
    /**
      Indicates whether this parameter can supply distinct value sets.
      @return
      True when this parameter can supply distinct value sets
      */
	public boolean supportsDistinctValues();

	/**
	  Gets the distinct values for this parameter.
	 */
	public Vector getDistinctValues();

	/**
	  Gets a set of distinct values for this parameter.
	 */
	public Vector getDistinctValueSet(int queueSize);
    
	/**
	  Gets the next vector of distinct values for this parameter.
	 */
	public Vector getNextValueSet(int queueSize);
    
    /**
      Indicates whether more 'distinct' value sets can be fetched from the
      underlying data source.
	  @return
	  True if more value sets remain
	 */
	public boolean isThereAnotherDistinctValue();
}

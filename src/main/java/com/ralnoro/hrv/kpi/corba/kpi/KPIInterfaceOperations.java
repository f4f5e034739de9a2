package com.ralnoro.hrv.kpi.corba.kpi;

/**
 * Plain Java operations that a servant implements when it is bound through _tie_KPIInterface.
 */
public interface KPIInterfaceOperations {

 /**
 * opDescription
 */
	String description( );

 /**
 * retrieveKpi
 * @param mddb parameter
 * @param analysis parameter
 * @param stat parameter
 * @param subsetList parameter
 */
	String retrieveKpi( String mddb, String analysis, String stat, byte[] subsetList );
}

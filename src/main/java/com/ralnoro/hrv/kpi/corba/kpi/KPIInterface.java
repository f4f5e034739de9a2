package com.ralnoro.hrv.kpi.corba.kpi;

/**
 * Remote view of the KPI object; both the client stub and the tie servant implement it.
 */
public interface KPIInterface
	extends	org.omg.CORBA.Object
{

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

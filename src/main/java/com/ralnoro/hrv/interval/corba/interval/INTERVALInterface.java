/*
 * CORBA object type offering a description and an interval between two time strings.
 */
package com.ralnoro.hrv.interval.corba.interval;

public interface INTERVALInterface extends org.omg.CORBA.Object {
	 String description();
	 String getInterval (String timeStarted, String timeFinished);
}

/*
 * Plain Java form of the same two operations, implemented by servants behind the tie class.
 */
package com.ralnoro.hrv.interval.corba.interval;

public interface INTERVALInterfaceOperations{
    public String description();
    public String getInterval (String timeStarted, String timeFinished);
}

/*
 * Declares the CORBA object type with a read-only description and a getPathname call that takes
 * one string and returns one.
 */
package com.ralnoro.hrv.fileref.corba.fileref;

public interface FILEREFInterface extends org.omg.CORBA.Object
{
   String description();
   String getPathname(String fileref);
} // interface FILEREFInterface

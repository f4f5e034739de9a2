/*
 * Lists the two operations a servant implements so the tie class can wrap it without the servant
 * extending the skeleton.
 */
package com.ralnoro.hrv.fileref.corba.fileref;

public interface FILEREFInterfaceOperations
{
   /* operations  */
   String description();
   String getPathname(String fileref);
} // interface FILEREFInterfaceOperations

/*
 * Connects the skeleton to any FILEREFInterfaceOperations object and forwards both operations to
 * it, so the servant need not extend the skeleton.
 */
package com.ralnoro.hrv.fileref.corba.fileref;

public class _tie_FILEREFInterface extends _FILEREFInterfaceImplBase  {

  /**
   * Set once by the constructor; a null delegate throws NullPointerException on the first call.
   */
  private FILEREFInterfaceOperations _delegate = null;

  public  _tie_FILEREFInterface(  FILEREFInterfaceOperations delegate) {
      _delegate = delegate;
  }


  public String description() {
  
    return _delegate.description();
  
  }


  public String getPathname( String fileref) 
     
  {
  
    return _delegate.getPathname( fileref);
  
  }


} // class _tie_FILEREFInterface

package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * Reads and writes "option" entries under metadata key "hrprefs" in directory "Options". While
 * USE_CACHE is true, one instance is kept per session.
 */
public class OptionBean extends MetaLookthruBean 
{
  
  /* Defined values for tracking processing state */
  private static final String UNINITIALIZED   = "UNINITIALIZED";
  private static final String NEWINSTANCE     = "NEW_INSTANCE";
  private static final String CACHEINSTANCE   = "CACHE_INSTANCE";
  
  /* Instance of this class (used in singleton implementation). */
  private static OptionBean optionBean = null;
  
  /* Current state of instance (used for debugging). */
  private String currentState = null;
  
  /* Metadata constants */
  private static String OPTION_DIRECTORY = "Options";
  private static String OPTION_TAG = "option";
  private static String OPTION_KEY = "hrprefs";
  
  /* Use the session cache? */
  private static boolean USE_CACHE = true;
  
  /* Tracing switch and the option name that is always traced (null for none). */
  private static final boolean TRACE = false;
  private static final String WATCH_OPTION = null;
  

  /**********************************************************************
     CONSTRUCTOR: OptionBean
     
     Constructor is private because of singleton class implementation.
  **********************************************************************/
  private OptionBean(HttpSession thisSession) throws java.lang.Exception
  { 
    super( thisSession );
    // TRACE_IN and TRACE_OUT print nothing while TRACE is false.
    TRACE_IN( "OptionBean( thisSession )" );

    /* Set properties for base class (MetaLookthruBean). */
    setMetadataRepository( getMetaRepository() );
    setMetaKey( OPTION_KEY );

    TRACE_OUT( "OptionBean (this)" );
    return;
  }
  
  /**********************************************************************
     GETMETATAG: getMetaTag
     
     Abstract method defined in base class.  (MetaBean).
  **********************************************************************/
  public final String getMetaTag()
  {
    return OPTION_TAG;
  }
  
  /**********************************************************************
     GETMETADATADIR:  getMetaDirectory
     
     Abstract method defined in base class (MetaBean).

     Returns Metadata directory for options.
  **********************************************************************/
  public String getMetaDirectory()
  {
    return OPTION_DIRECTORY;
  }

  /**********************************************************************
     GETINSTANCE: getInstance
     
     This method implements a singleton class.  It will return an active 
     instance of this object.  If none is stored in the session, a new
     object will be instantiated and stored there.
  **********************************************************************/
  public static final synchronized OptionBean getInstance(HttpSession thisSession) 
  throws java.lang.Exception
  {
    TRACE_IN( "getInstance( thisSession )" );
    
    /* CACHE DISABLED */
    if ( USE_CACHE == false )
    {
      // With the cache off, every call builds a fresh instance and nothing is stored in the
      // session.
      optionBean = new OptionBean(thisSession);
      optionBean.currentState = NEWINSTANCE;
      TRACE_OUT( "getInstance (optionBean)  [CACHE_OFF]" );
      return optionBean;
    }
    
    /* CACHE ==> First, check for instance in session object. */
    optionBean = (OptionBean) HrvInfo.getSessionValue( thisSession, "OptionBeanInstance" );
    
    /* ==> Not there, so create a new instance */
    if ( optionBean == null ) 
    {      
      optionBean = new OptionBean(thisSession);
      optionBean.currentState = NEWINSTANCE;
      
      try {
        // If storing fails, the instance is still returned, and the next call for that session
        // builds a new one.
        HrvInfo.setSessionValue(thisSession, "OptionBeanInstance", optionBean);
      } catch (Exception e) {
      }
    }
    
    /* CACHE ==> Found in session, returning same instance. */
    else 
    {
      // currentState only records where the instance came from; getState reports it.
      optionBean.currentState = CACHEINSTANCE;
    }
    
    TRACE_OUT( "getInstance (optionBean)  [CACHE_ON]" );
    
    return optionBean;
  }

  /**********************************************************************
     GETSTATE - returns string indicating whether the current instance
     was instantiated or returned from cache.
  **********************************************************************/
  public static String getState()
  {
    // Reports the state of the last instance handed out, from whatever session it came.
    if ( optionBean == null ) return UNINITIALIZED;
    return optionBean.currentState;
  }

  /**********************************************************************
     GETOPTION = returns information for a single option.
  **********************************************************************/
  public String getOption( String optName, int typeLimit )
  {
    TRACE_IN( "getOption( optName="+optName+", location="+typeLimit+" )" );
    if ( WATCH_OPTION != null && optName.equals( WATCH_OPTION ) )
      TRACE_IN( "getOption( optName="+optName+", location="+typeLimit+" )" );
      
    String returnVal = null;
    
    /* Get the option. */
    try
    {
      /* OPTION_KEY is the metakey for this type of object. */
      returnVal = getAttributeValue( optName, OPTION_KEY, typeLimit );     
    }
    catch( Exception e )
    {
      // Lookup failures are printed and passed on to the caller.
      System.out.println( "getOption Exception: " + e.toString() );
      throw new RuntimeException( e );
    }

    TRACE_OUT( "getOption (" + returnVal + ")" );
    if ( WATCH_OPTION != null && optName.equals( WATCH_OPTION ) )
      TRACE_OUT( "getOption (" + returnVal + ")" );
    
    return( returnVal );
  }
  
  
  /**********************************************************************
     GETOPTION = returns information for a single option.
  **********************************************************************/
  public String getOption( String optName )
  {
    TRACE_IN( "getOption( optName="+optName+" )" );
    if ( WATCH_OPTION != null && optName.equals( WATCH_OPTION ) )
      TRACE_IN( "getOption( optName="+optName+" )" );
      
    String returnVal = null;
    
    /* Get the option. */
    try
    {
      /* OPTION_KEY is the metakey for this type of object. */
      returnVal = getAttributeValue( optName, OPTION_KEY );
    }
    catch( Exception e )
    {
      System.out.println( "getOption Exception: " + e.toString() );
      throw new RuntimeException( e );
    }

    TRACE_OUT( "getOption (" + returnVal + ")" );
    if ( WATCH_OPTION != null && optName.equals( WATCH_OPTION ) )
      TRACE_OUT( "getOption (" + returnVal + ")" );
    
    return( returnVal );
  }
  
  
  /**********************************************************************
     GETOPTIONS = returns information for multiple options.
  **********************************************************************/
  public void getOptions( NamedList optNames )
  {
    TRACE_IN( "getOptions( optNames )" );
    if ( WATCH_OPTION != null )
      TRACE_IN( "getOptions( optNames )" );
      
    /* Tracing */
    if ( WATCH_OPTION != null )
    {
      System.out.println( "   optNames:" );
      for( int i = 0; i < optNames.size(); i++ ) 
        System.out.println( "      " + optNames.getName(i) + "=" + optNames.getValue(i) );
    }

    
    /* Get the options. */
    try
    {
      /* OPTION_KEY is the metakey for this type of object. */
      getAttributeValues( optNames, OPTION_KEY );
    }
    catch( Exception e )
    {
      System.out.println( "getOptions Exception: " + e.toString() );
      throw new RuntimeException( e );
    }

    TRACE_OUT( "getOptions" );
    if ( WATCH_OPTION != null )
      TRACE_OUT( "getOptions" );
    
    /* Tracing */
    if ( WATCH_OPTION != null )
    {
      System.out.println( "   optNames:" );
      for( int i = 0; i < optNames.size(); i++ ) 
        System.out.println( "      " + optNames.getName(i) + "=" + optNames.getValue(i) );
    }
      
    return;
  } 
  
 
  /**********************************************************************
     SETOPTION = sets information for a single option.
  **********************************************************************/
  public void setOption( String optName, String optValue, int typeLimit )
  {
    TRACE_IN( "setOption( optName="+optName+", optValue="+optValue+", location="+typeLimit+" )" );
    if ( WATCH_OPTION != null && optName.equals( WATCH_OPTION ) )
      TRACE_IN( "setOption( optName="+optName+", optValue="+optValue+", location="+typeLimit+" )" );
      
    /* Set the option. */
    try
    {
      /* OPTION_KEY is the metakey for this type of object. */
      setAttributeValue( optName, optValue, OPTION_KEY, typeLimit );
    }
    catch( Exception e )
    {
      // Failures are printed and passed on to the caller.
      System.out.println( "setOption Exception: " + e.toString() );
      throw new RuntimeException( e );
    }

    TRACE_OUT( "setOption" );
    if ( WATCH_OPTION != null && optName.equals( WATCH_OPTION ) )
      TRACE_OUT( "setOption" );
    
    return;
  }
  
  
  /**********************************************************************
     SETOPTION = sets information for a single option.
  **********************************************************************/
  public void setOption( String optName, String optValue )
  {
    TRACE_IN( "setOption( optName="+optName+", optValue="+optValue+" )" );
    if ( WATCH_OPTION != null && optName.equals( WATCH_OPTION ) )
      TRACE_IN( "setOption( optName="+optName+", optValue="+optValue+" )" );
      
    /* Set the option. */
    try
    {
      /* OPTION_KEY is the metakey for this type of object. */
      setAttributeValue( optName, optValue, OPTION_KEY );
    }
    catch( Exception e )
    {
      // Same as above: a failed store is printed and passed on.
      System.out.println( "setOption Exception: " + e.toString() );
      throw new RuntimeException( e );
    }

    TRACE_OUT( "setOption" );
    if ( WATCH_OPTION != null && optName.equals( WATCH_OPTION ) )
      TRACE_OUT( "setOption" );
    
    return;
  }
  
  
  /**********************************************************************
     SETOPTIONS = sets information for multiple options.
  **********************************************************************/
  public void setOptions( NamedList optValues )
  {
    TRACE_IN( "setOptions( optValues )" );
    if ( WATCH_OPTION != null )
      TRACE_IN( "setOptions( optValues )" );
      
    /* Tracing */
    if ( WATCH_OPTION != null )
    {
      System.out.println( "   optValues:" );
      for( int i = 0; i < optValues.size(); i++ ) 
        System.out.println( "      " + optValues.getName(i) + "=" + optValues.getValue(i) );
    }

    
    /* Set the option. */
    try
    {
      /* OPTION_KEY is the metakey for this type of object. */
      setAttributeValues( optValues, OPTION_KEY );
    }
    catch( Exception e )
    {
      // A failure here is printed and passed on; optValues may be partly or wholly unstored.
      System.out.println( "setOptions Exception: " + e.toString() );
      throw new RuntimeException( e );
    }

    TRACE_OUT( "setOptions" );
    if ( WATCH_OPTION != null )
      TRACE_OUT( "setOptions" );
    
    return;
  }
  
  
  /**********************************************************************
     PRINT INFORMATION
  **********************************************************************/
  private static void TRACE_IN( String text )
  {
    if ( !TRACE ) return;
    
    System.out.println( "*** Entering OptionBean." + text );
      
    return;
  }
  
  private static void TRACE_OUT( String text )
  {
    if ( !TRACE ) return;
    
    System.out.println( "--- Leaving OptionBean." + text );
    return;
  }
  
  /* PRIVATE - generate trace information to standard output */
  private static void XTRACE_IN( String text )
  {
    System.out.println( "*** Entering OptionBean." + text );
    return;
  }
  
  /* PRIVATE - generate trace information to standard output */
  private static void XTRACE_OUT( String text )
  {
    System.out.println( "--- Leaving OptionBean." + text );
    return;
  }
}

package com.ralnoro.hrv;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds the information about an individual SQL server.
 *
 * <p>The servers read from the configuration file form a linked list
 * (see {@link #next}), which <em>readConfig()</em> builds once and keeps
 * in the servlet context.
 *
 * @see #readConfig
 */
public class SqlServerInfo {
    static boolean    inDebug = true;

    static long       SqlMaxWaitTime   = 300;  // ms in which to give up finding SQL server
    static long       SqlWaitTime      = 10;   // ms to wait between each loop 
    static long       SqlWaitSyncTime  = 10;   // ms to wait while synchronizing
    static boolean    SqlLoadingConfig = false;
    static boolean    SqlSetBusyOk     = true;
    static boolean    SqlMyTurn        = true;

    static String     servletCGI       = null;
	static String     configFile       = null;
    static String     configPath       = null; // directory of the configuration file

    /**
     * The type of server.
     */
    public String      serverType; 

    /**
     * The address of the SQL server.
     */
    public String      address;

    /**
     * The port on which to communicate.
     */
    public String      port;      

    /**
     * Whether or not the server is busy
     */
    public boolean     isBusy;    // states: false is not busy, true is busy

    /**
     * The name of the servlet that calls the SQL server.
     */
    public String      servlet;  

    /**
     * The starting date for this request at the SQL server
     */
    public Date        started;  
    public int         serverNum;   // number index in list for server

    /**
     * Whether to reset client context to SQL server.
     */
    public boolean     setContext;  // TRUE to reset context, FALSE not
    public String      startCmd;    // command-line to startup server (if any)
    public String      startDir;    // directory in which to start (if any)
    public boolean     closeEach;   // TRUE to close and open each time
    public String      closeCmd;    // command-line to shutdown server (if any)
    public SqlServerInfo   next;    // next one in this list

    /**
     * Reads the configuration file and builds the list of SQL servers.
     * The list is kept in the servlet context under
     * <em>SQL_SERVER_LIST</em>; if it is already there, it is returned
     * without reading the file again.
     *
     * <p>The location of the configuration file is taken from the
     * variables:
     * <pre> 
     *     <em> (1) configFile</em>
     *     <em> (2) configPath</em>
     * </pre>
     *
     * @param context The servlet context.
     * @param out the PrintWriter object.
     * @param request the HttpServletRequest object.
     * @param response the HttpServletResponse object.
     * @return the first object of the SQL server list. 
     */
    public synchronized SqlServerInfo readConfig(ServletContext context, 
                                 PrintWriter out, HttpServletRequest request, HttpServletResponse response) {
       
       boolean verboseDebug = false;

       while (SqlLoadingConfig) {
          try {
             wait(10);

          } catch (InterruptedException e) {
             Thread.currentThread().interrupt();
             break;
          }
       }

       SqlLoadingConfig = true;
       SqlServerInfo sqlServers = (SqlServerInfo)context.getAttribute("SQL_SERVER_LIST");
       if (sqlServers != null) {
           SqlLoadingConfig = false;
           notifyAll();
           return sqlServers;
       }


       SqlServerInfo nxtSr = null;

       // check for our configuration file and other parms
       String configFilename = "loadBalanceConfig.ini";

       String configDir  = "";
       String the_servlet = "sendToSql";
       String propertyName;
       String propertySlash="/";
       String propertyValue=""; 

       if (configFile != null) {
          if (!configFile.toLowerCase().equals("") ) {
             configFilename = configFile;
          }
       }
       String cp = configPath;
       if (cp != null) {
          cp = cp.toLowerCase();
          if (!cp.equals("")) {
             if (!cp.equals("virtual") ) {
                configDir = configPath;
             }
          }
       }

       if (request != null) {
           propertyValue = request.getRequestURI() ;
           servletCGI = new String(request.getServerName() + propertyValue);
       } else {
           servletCGI = new String("c:/");
       }

       if (configDir == null) {
          configDir = context.getRealPath("/config/");
       }
       String configFull = new String(configDir + configFilename);

       // verbose output of the configuration being read
       if (verboseDebug && (response != null)) {
    	  try {
            
            response.setContentType("text/html");
            if (out == null) {
               out = new PrintWriter(response.getOutputStream());
            }   
            out.println("<html><head>");
            out.println("<title>SqlServletInfo().readConfig() call</title>");
            out.println("</head><body>");
            out.println("<h3>SqlServletInfo - readConfig():</h3>");
            out.println("<h3>  Servlet: &nbsp " + servletCGI + "</h3>");
            out.println("<h3>  Config file: &nbsp " + configFull + "</h3>");
            out.println("<p>");
          } catch (IOException e) {
        }
       }
      
       String logTitle = null;
       String logData = null;

       FileReader  fr = null;
       try  {

          fr = new FileReader(configFull);

          BufferedReader reader = null;
          reader= new BufferedReader(fr);
          int i = 1;
          int serverCount = 0;

          while ((propertyValue = reader.readLine()) != null) {

             if (verboseDebug) {
                out.println("&nbsp processing [" + propertyValue + "]...<br>");
             }
             propertyValue = propertyValue.trim();
             i = propertyValue.toLowerCase().indexOf(" ");
             if (i > 0) {

                propertyName  = propertyValue.substring(0,i).trim();
                propertyValue = propertyValue.substring(i+1).trim();
               
                if (propertyName.equals("max_wait")) {
                   SqlMaxWaitTime = Long.parseLong(propertyValue);
                }
                if (propertyName.equals("sync_wait")) {
                   SqlWaitSyncTime = Long.parseLong(propertyValue);
                }
                if (propertyName.equals("sql_wait")) {
                   SqlWaitTime = Long.parseLong(propertyValue);

                } else if (propertyName.equals("sql_servlet")) {
                   the_servlet = propertyValue;

                } else if (propertyName.equals("sql_server")) {
                   nxtSr = new SqlServerInfo();
                   nxtSr.next = sqlServers;
                   sqlServers = nxtSr;
                   nxtSr.servlet = new String(the_servlet);
                   nxtSr.address = propertyValue;
                   nxtSr.isBusy  = false;  // not yet busy
                   nxtSr.port    = new String("80");  // default
                   nxtSr.setContext = false;
                   nxtSr.serverNum = ++serverCount;

                   nxtSr.closeCmd    = null;
                   nxtSr.closeEach   = false;
                   nxtSr.serverType  = "sas";
                   nxtSr.startCmd    = null;
                   nxtSr.startDir    = null;
                                    
                   if (verboseDebug) {
                      out.println(" &nbsp New SQL server: " + propertyValue
                                   + ":" + nxtSr.port + " <br>");
                   }
                } else if (nxtSr != null) {
                   if (propertyName.equals("port")) {
                      nxtSr.port = propertyValue;
                   } else if (propertyName.equals("server_type")) {
                      nxtSr.serverType = propertyValue;
                   } else if (propertyName.equals("startup_cmd")) {
                      nxtSr.startCmd   = propertyValue;
                   } else if (propertyName.equals("startup_dir")) {
                      nxtSr.startDir   = propertyValue;
                   }  else if (propertyName.equals("close_cmd")) {
                      nxtSr.closeCmd   = propertyValue;
                   } else if (propertyName.equals("close_each_time")) {
                      if (propertyValue.equals("true")) {
                         nxtSr.closeEach = true;
                      }
                   }
                }
             }
          }
          reader.close();
       }
       catch (MalformedURLException e) {
        logTitle = "ERROR in app configuration setup, invalid URL";
        logData = new String("MalformedURLException: " + e);

       }  catch (IOException e) {
        logTitle = "ERROR in app configuration setup, error";
        logData = new String("IOException: " + e);

       }  catch (Throwable e) {
        logTitle = "Unknown error";
        logData = new String("Throwable: " + e);

       } finally {
          if (fr != null) {
             try {
                fr.close();
             } catch (IOException e) {
             }
          }
       }
       if (logTitle != null) {
     	   context.log(logTitle + ": "+ configFull);
           if (verboseDebug) {
        	  out.println(logData + " <br>");
           }
       }
       if (verboseDebug) {
          out.println("</body></html>");
          out.close();
          out = null;
       }
       context.setAttribute("SQL_SERVER_LIST", sqlServers);

       SqlLoadingConfig = false;
       notifyAll();

       return sqlServers;
    }
}

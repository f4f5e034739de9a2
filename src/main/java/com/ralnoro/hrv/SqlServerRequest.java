package com.ralnoro.hrv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The SqlServletRequest is a servlet that handles redirecting communications
 * between a client and the SQL Server.
 *
 * <p>The list of SQL servers is read once from the configuration file
 * (see {@link SqlServerInfo#readConfig}) and kept in the servlet context.
 * Each request is sent to the first SQL server that is not busy, and the
 * answer of the server is read back on its port plus two.
 *
 * <p>The location of the configuration file is given by the fields
 * <b>configPath</b> and <b>configFile</b>. A <b>configPath</b> of
 * <em>"virtual"</em> (or no length) is ignored.
 *
 * <p>Each line of the configuration file holds a name and a value,
 * separated by a blank:
 *
 * <pre>
 *    <b>max_wait</b> is the number of milliseconds to wait
 *        for an available SQL server 
 *
 *    <b>sync_wait</b> is number of milliseconds to wait when contention occurs
 *        trying to find an available server
 *
 *    <b>sql_wait</b> is the number of milliseconds to wait
 *        before checking again for an available server
 *
 *    <b>sql_servlet</b>contains the name of the servlet that launches 
 *        SQL requests for the servers that follow
 *
 *    <b>sql_server</b> the address of a sql server; the entries below
 *        apply to the last server named
 *
 *    <b>port</b>      the port on the server from which to communicate
 *    (continued)      (default is 80), for example:
 *
 *       sql_server sql1.example
 *          port 306
 *
 *       sql_server sql2.example
 *          port 80
 *
 *    <b>server_type</b> the type of the server (default is "sas")
 *
 *    <b>startup_cmd</b>if defined, a command-line entry to start the SQL server
 *    (continued)      (default is NULL)
 *
 *    <b>startup_dir</b>if startup_cmd defined, this is the starting directory for the command
 *    (continued)      (default is NULL)
 *
 *    <b>close_cmd</b>  if defined, a command-line entry to close the SQL server
 *    (continued)      (default is NULL)
 *
 *    <b>close_each_time</b> if defined as "true", the SQL server is marked
 *    (continued)      to be closed and opened each time
 *</pre>
 */
public class SqlServerRequest extends HttpServlet {

    /**
     * Static field which indicates whether to display debugging output lines.
     * It is cleared at the end of the <em>justSend()</em> method.
     * @see #justSend
     */
    static boolean inDebug        = false;

    // per request: the one servlet instance serves concurrent requests, each on its own thread
    private final ThreadLocal<Boolean> isHeading = ThreadLocal.withInitial(() -> Boolean.TRUE);

    /**
     * A flag which instructs the application how to process the request.
     */
    public boolean  simple         = false;

    /**
     * The URL of the data with which the application ends up working..
     */
    public String urlStr          = null;

    /**
     * For 'simple' requests, the collection of input variables
     * for transmitting to a(n) (SQL) server for processing
     */
    public List     sendThisL      = null;

    /**
     * The return code reported by the SQL server, if any.
     */
    public int      runRc          = 0;

    /**
     * The configuration file used by the application.
     */
    public String   configFile        = null; // config file used
    /**
     * The directory of the configuration file.
     */
    public String   configPath        = null;

    /**
     * Handles a POST request the same way as a GET request.
     * @param request the ServletRequest object.
     * @param response the ServletResponse object.
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     * @see #doGet
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) 
                    throws ServletException, IOException {
        doGet(request, response);
    }

    /**
     * Passes the request on to <em>justSend()</em>.
     * @param request the ServletRequest object.
     * @param response the ServletResponse object.
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     * @see #doPost
     * @see #justSend
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
                    throws ServletException, IOException {

        justSend(this.getServletContext(), request, response);
    }

    /**
     * This is the starting routine of the SQL Server Request
     * application: it enters an HTML session (maybe), reads the SQL
     * configuration file if not yet done, finds a server that is not
     * busy and forwards the request to it.
     *
     * @param request the ServletRequest object.
     * @param response the ServletResponse object.
     * @param context the servlet context object.
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     *
     * @see #doGet
     * @see SqlServerInfo#readConfig
     * @see #findSqlServlet
     * @see #forwardSqlRequest
     */
    public void justSend(ServletContext context, 
                             HttpServletRequest request, HttpServletResponse response) 
                    throws ServletException, IOException {
        
        SqlServerInfo           nextSr;
        SqlServerInfo           sqlServer;
        SqlServerInfo           sqlServers;
        PrintWriter             out          = null;
        // this request's answer; the urlStr field is given it for a caller of justSend
        String                  urlStr       = null;

        runRc      = 0;

        if ( (!simple) || (inDebug) ) {
           out = response.getWriter();
        }

        if (inDebug) {
           startHtml(out, response, null, "text/html");
  
           out.println("<body><h3>SqlServletRequest - justSend():</h3><p>");
        }
        
        // set the client ID cookie null, may use it later
        if (!simple) {
            request.setAttribute("client_cookie",null);
        }

        // get access to the list of SQL servers from the servlet context
        sqlServers = (SqlServerInfo)context.getAttribute("SQL_SERVER_LIST");

        // initialize all servers in the list if not yet done
        if (sqlServers == null) {
           sqlServer = new SqlServerInfo();

           // pass on any parameter config variables
           sqlServer.configFile = configFile;
           sqlServer.configPath = configPath;

           sqlServers = sqlServer.readConfig(context, out, request, response);
        }

        // find the first one NOT BUSY
        nextSr = null;
        try {
            nextSr = findSqlServlet(out, sqlServers, request);
        } catch (InterruptedException e) {
        }

        if (nextSr != null) {
        	urlStr = forwardSqlRequest(context, nextSr, request, response);
        }
        this.urlStr = urlStr;

        // set the client ID cookie
        Cookie userCookie    = null;
        if (!simple) {
        	userCookie = 
               (Cookie)request.getAttribute("client_cookie");
        }
        
        if (userCookie != null) {
           userCookie.setMaxAge(20 * 60);  // 20 minutes, in seconds
           response.addCookie(userCookie);
        }

        // display or redirect, as requested
        if (inDebug) {
           out.println("Location: " + urlStr);

        } else {
        	if (!simple) {
        		if (urlStr == null) {
        			response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE,
        					"ERROR: Request failed for some reason.");
        		} else if (!urlStr.equals("")) {
        			response.sendRedirect(urlStr);
        		}
        	}
        }

        showDebug(out, "</body></html>");

        inDebug = false;
    }

    /**
     * Finds the first SQL server that is not busy and marks it busy,
     * waiting for one as long as the configured maximum wait time.
     * 
     * @param out The PrintWriter object.
     * @param sqlServers The list of SQL servers.
     * @param request The HttpServletRequest object.
     * @return the server found, or null if none became available in time.
     * @throws java.lang.InterruptedException
     * @see #justSend
     */
    private synchronized SqlServerInfo
       findSqlServlet(final PrintWriter out, final SqlServerInfo sqlServers, HttpServletRequest request) 
                throws  InterruptedException {

       SqlServerInfo found = sqlServers;
       boolean       foundOne  = false;
       long          SqlWaitSyncTime = SqlServerInfo.SqlWaitSyncTime;


       long             SqlWaitTime = SqlServerInfo.SqlWaitTime;
       Date             now = new Date();
       long             waitUntil = now.getTime() + SqlServerInfo.SqlMaxWaitTime;
       int i = 0;

       while (!SqlServerInfo.SqlMyTurn) {
          try {
             wait(SqlWaitSyncTime);

             if (new Date().getTime() > waitUntil) {
                break;  // time-out
             }

          } catch (InterruptedException e) {
             Thread.currentThread().interrupt();
             break;
          }
       }

       if (SqlServerInfo.SqlMyTurn) {
          SqlServerInfo.SqlMyTurn = false;
          showDebug(out, "findSqlServer() 1: Looping through list... <br>");
          while (!foundOne) {
             found = sqlServers;
             i = 1;
             while (found != null) {
                if (found.isBusy) {
                   found = found.next;
                   i++;
                } else {
                   found.isBusy  = true;
                   found.started = now;
                   found.setContext = false;
                   foundOne      = true;
                   break;
                }
             }
             if (foundOne) {
                break;
             }
             if (new Date().getTime() > waitUntil) {
                found = null;
                break;
             }
             try {
                wait(SqlWaitTime);

             } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
             }
          }
       } else {
          found = null;
          showDebug(out, "Timed out waiting for available SQL server. <br>");
       }

       showDebug(out, "   2: Using server: "
                        + Integer.toString(i) + " <br>");

       // clean up and return to caller
       SqlServerInfo.SqlMyTurn = true;
       notifyAll();
       return found;
     }

    /**
     * Once an SQL server has been found, connect up, send the parameters,
     * parse the results, and return. Note that on return, the specified
     * SQL server is no longer marked busy in any case.
     * 
     * @param context The ServletContext object.
     * @param sqlServer The SqlServerInfo object.
     * @param request The HttpServletRequest object.
     * @param response The ServletResponse object.
     * @return a String which typically represents a (relative) URL has this servlet completes the request
     *   returns: URL as intended or "", or null on a problem
     *          if "", this servlet has already completed the client response.
     */
    private String forwardSqlRequest(final ServletContext context, final SqlServerInfo sqlServer, 
                HttpServletRequest request, HttpServletResponse response) {

       String retUrl = null;
       try {
    	   retUrl = getSqlServerResponse(context, sqlServer, request, response);
       } catch (Throwable e) {
          System.err.println("Comm exception to or from server " +
                                   sqlServer.address + ": " + e.getMessage());
       } finally {
          // clean up and return to the caller
          sqlServer.started = null;
          sqlServer.isBusy  = false;
       }
       return retUrl;
    }
 
    /**
     * Parses the server information, sending and receiving data
     * through the socket connection.
     * 
     * @param context The ServletContext object.
     * @param sqlServer The SqlServerInfo object.
     * @param request The HttpServletRequest object.
     * @param response The ServletResponse object.
     * @return a String which typically represents a (relative) URL has this servlet completes the request
     *        returns: parsed URL
     *        returns: URL as intended or "", or null on a problem
     * @throws UnknownHostException, IOException
     */
    private String getSqlServerResponse(ServletContext context, 
                  final SqlServerInfo sqlServer,
                  HttpServletRequest request, HttpServletResponse response) 
                  throws UnknownHostException, IOException {

       ServerSocket     incoming     = null;	   
       String           ourAddress;

       int serverPort = Integer.parseInt(sqlServer.port);
       int returnPort = serverPort + 2;
       String returnPortS = Integer.toString(returnPort);

       Socket           sockPair     = null;
       OutputStream     toHost       = null;

       PrintWriter      out          = null;
       InputStream      fromHost     = null;

       String fromHostString = null;
       out = response.getWriter();      

       // 1. Open the connection and send the request data

       if (inDebug) {
          if (!sqlServer.setContext) {
             startHtml(out, response, sqlServer, "text/html");
             showDebug(out, "<body>");
          }
          showDebug(out, "Opening " + sqlServer.address + ":"
                                    + sqlServer.port + "... <br>");
       }
       try {

          sockPair = openSocket(out, sqlServer.address, serverPort);
          
          toHost   = sockPair.getOutputStream();

       } catch (IOException e) {
          System.err.println("IOException writing to " + sqlServer.address
                                   + ", msg: " + e.getMessage());
          return null;
       }

       // give up if there is no time left
       if (timeLeft(sqlServer) <= 0) {
          sockPair.close();
          return fromHostString;
       }

       // open the return port before sending, so that the answer is not missed
       try {
          incoming = new ServerSocket(returnPort);
          incoming.setSoTimeout((int) timeLeft(sqlServer));
       } catch (IOException e) {
          sockPair.close();
          throw e;
       }

       showDebug(out, "Have OutputStream... showing parameters: <br>");

       String   the_client = "";
       Cookie   client     = null;
       String   host_name = request.getServerName();
       String   user_name = new String(host_name + "_user");
       ourAddress = host_name.indexOf("//") < 0 ? host_name : host_name.substring(host_name.indexOf("//") + 2);

       String usrAgent  = request.getHeader("User-Agent");
       Cookie [] allCookies = null;
       if(!simple){
    	  allCookies = request.getCookies();
       }

       String   client_url   = null;

       // 0 after a successful send, -1 after a failed one
       int i = 0;
          
       try {
          isHeading.set(true);
          
          // 1.1 send each of the needed parameters, data, to the SQL server
          addParm(out, toHost, "Content-type" , "SCL_LIST");
          addParm(out, toHost, "Return-type"  , "SCL_LIST");
          addParm(out, toHost, "Ids-number"   , Integer.toString(sqlServer.serverNum) );

          addParm(out, toHost, "Return-to"    , ourAddress + ":" + returnPortS);
          addParm(out, toHost, "CGI-path"     , SqlServerInfo.servletCGI);
          addParm(out, toHost, "Skip_Length_Calc" , "Y");
          addParm(out, toHost, "Client-xmlType", "HTML");

          addParm(out, toHost, "Client-browser", usrAgent);
          addParm(out, toHost, "COMMAND_LIST", "Y");

          // grab those browser cookies to send to our current subsystem
          if (allCookies != null) {
             for (i = allCookies.length; --i >= 0;) {
                Cookie item = allCookies[i];

                if (item.getMaxAge() == 0) {
                   continue;
                }
                String itemName = item.getName();
                if (itemName.equals(user_name)) {
                   client = item;
                   the_client = client.getValue();
                } else if (!simple) {
                   addParm(out,toHost,
                          "Cookie_" + Integer.toString(i),
                                  itemName + ":" + item.getValue() );
                }
             }
          }
          if (client == null) {
        	 if (!simple) {
        		 client = new Cookie(user_name, "");
        		 request.setAttribute("client_cookie", client);  // in case later
        	 }
          }
          addParm(out,toHost,"Content-Length", "0");
          isHeading.set(false);  // finish this part here

          // add the transaction data, counting the parameters sent
          i = 0;
          Enumeration<String> parmsEI = null;
          
          if(!simple){
             parmsEI = request.getParameterNames();
             while (parmsEI.hasMoreElements()) {
    	 		String servletValue = new String(parmsEI.nextElement());
		        addParm(out, toHost, servletValue, request.getParameter(servletValue));

                i++;
             }
          } else {
             String servletValue = "_B_";
             int kl = (sendThisL).size();
             while (i < kl) {
            	 addParm(out,toHost, servletValue, 
        				(String)sendThisL.get(i));
        		i++;
             }
          }
          
          
          if (!simple) {
        	 // if essentially empty message, request opening page
             if (i == 0) {
	            addParm(out, toHost, "CMD"  , "STARTUP");
	            addParm(out, toHost, "FORCE", "Y");
	            addParm(out, toHost,"RETURN_URL", "FULL");
             }
             	    
	         // and, last of all, put the cookie thing back in
	         addParm(out,toHost,"CLIENT", the_client);
          }
         
          // finish this write, close up, sit and wait for an answer
          toHost.flush();
          toHost.close();
          toHost = null;
          i = 0;

       } catch (IOException e) {
          i = -1;
       }
       sockPair.close();

       // ----- Second, Wait for an answer from the socket
          
       String loc1 = null;
       String loc3 = null;
          
       showDebug(out, "Awaiting SQL server response...<br>");
          
       if (i == 0) {
          try {
             // look for incoming connections on the port opened above
             sockPair = acceptFrom(incoming, sqlServer.address);
             showDebug(out, "Processing return info <br>");
       
             // socket set up
             sockPair.setReceiveBufferSize(2048);
             sockPair.setSoTimeout( i );
             fromHost = sockPair.getInputStream();                  
             InputStreamReader in =
                new InputStreamReader(fromHost);
             BufferedReader fromHost2 =
                new BufferedReader(in);
                  
             // get and store data
             isHeading.set(true);
             while ((loc3=fromHost2.readLine()) != null) {
                showDebug(out,
                   "Read in [" + loc3 + "] <br>");
                // a RETURN-TO: line ends the heading information
                if(isHeading.get()){
                   if (loc3.startsWith("RETURN-TO:")) {
                      isHeading.set(false);
                   } else if (loc3.startsWith("RECEIVED_RUNRC")) {
                      runRc = Integer.parseInt(loc3.substring(15).trim());
                   }
                } else {
                   loc1 = loc3.substring(0, 0);
                   loc1 = loc3.substring(1).trim();
                   loc3 = fromHost2.readLine();
                   showDebug(out, " " + loc1
		                    + " = [" + loc3 + "] <br>");
                   if (loc3.equals("_B_")) {
                      loc3 = "";
                   } else if(loc3.equals("_0_")){
                      loc3 = "0";
                   }
                   if (loc1.equals("URL")) {
                      client_url = new String(loc3);
                      showDebug(out, "Will return: "
						   + client_url + "<br>");
                   } else if (loc1.equals("CLIENT")) {
                      client.setValue(loc3);
                   } else if (loc1.equals("TEXT")) {
                      startHtml(out, response, sqlServer, "text/html");                              
                      out.println(loc3);
                      client_url = "";
                   } else if (loc1.equals("RECEIVED_RUNRC")) {
                      runRc = Integer.parseInt(loc3.trim());
                   }
    
                }
             } //while
    
          } catch (Throwable e) {
             loc1 = new String("Exception reading ");
             loc1 = loc1 + ourAddress +":"+returnPortS+", msg: "+e.getMessage();
             showDebug(out, loc1 + "<br>");
             System.err.println(loc1);
          }
       } // if (i == 0)
       if (fromHost != null) {
          fromHost.close();
       }
       if (incoming != null) {
          incoming.close();
       }

       fromHostString=client_url;
       return fromHostString;

    }

    /**
     * Accepts the next connection on the given socket that comes from
     * the SQL server; connections from other hosts are closed.
     *
     * @param incoming The ServerSocket listening on the return port.
     * @param sqlAddress The IP address or URL of the SQL server.
     * @return the connection from the SQL server.
     * @throws IOException
     */
    private Socket acceptFrom(ServerSocket incoming, final String sqlAddress)
                                    throws IOException {
       InetAddress[] serverAddresses = InetAddress.getAllByName(sqlAddress);
       for (;;) {
          Socket sock = incoming.accept();
          InetAddress peer = sock.getInetAddress();
          for (InetAddress serverAddress : serverAddresses) {
             if (serverAddress.equals(peer)
                 || (serverAddress.isLoopbackAddress() && peer.isLoopbackAddress())) {
                return sock;
             }
          }
          sock.close();
       }
    }

    /**
     * To debug, print the passed String.
     * 
     * @param out The PrintWriter object.
     * @param outString String to display.
     * @see #justSend
     */
    private void showDebug(PrintWriter out, String outString) {
       if (inDebug) {
          out.println(outString);
       }
    }

    /**
     * Start the HTML session.
     * 
     * @param out The PrintWriter object.
     * @param response The ServletResponse object.
     * @param sqlServer The sql server object.
     * @param contentT The content type.
     */
    private void startHtml(PrintWriter out, HttpServletResponse response, 
                          final SqlServerInfo sqlServer, String contentT) {

       if ((sqlServer == null) || (!sqlServer.setContext)) {
          if (sqlServer != null) {
            sqlServer.setContext = true;
          }
          response.setContentType(contentT);
          if (contentT.toUpperCase().indexOf("HTML") >= 0) {
             out.println("<html>");
          }
       }
    }

    /**
     * Sends a parameter to the SQL server, as a "name: value" line in the
     * heading, otherwise as a "C"-prefixed name line followed by a value line.
     * 
     * @param out The PrintWriter object.
     * @param toHost The OutputStream object.
     * @param parmName The name of the parameter.
     * @param parmValue The value of the parameter.
     * @throws IOException 
     */
    private void addParm(PrintWriter out, OutputStream toHost,
                                String parmName, String parmValue)
                                    throws IOException{
       String lineToSend;
       parmName = oneLine(parmName);
       parmValue = oneLine(parmValue);
	   if (isHeading.get()) {
          lineToSend = new String(parmName + ": " + parmValue +"\n");
       } else {
          lineToSend = new String("C" + parmName + "\n");
          showDebug(out, escapeHtml(lineToSend) + " <br>");
          toHost.write(lineToSend.getBytes());
          lineToSend = new String(parmValue + "\n");
       }
       showDebug(out, escapeHtml(lineToSend) + " <br>");
       toHost.write(lineToSend.getBytes());
    
    }

    private static String oneLine(String text) {
       return text == null ? null : text.replace('\r', ' ').replace('\n', ' ');
    }

    private static String escapeHtml(String text) {
       return text.replace("&", "&amp;").replace("<", "&lt;")
                  .replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Setup a socket to a specific port.
     * 
     * @param out The PrintWriter object.
     * @param sqlAddress The IP address or URL of the SQL server.
     * @param sqlPort the port on which to communicate.
     * @return a socket object at the specified IP address/URL and port,
     *         or null if it could not be opened.
     * @see #getSqlServerResponse
     */
    private Socket openSocket(PrintWriter out, 
                  final String sqlAddress, int sqlPort) {

       Socket sockPair = null;
       String errorText = sqlAddress + ":" + Integer.toString(sqlPort);

       try {
          sockPair = new Socket(InetAddress.getByName(sqlAddress), sqlPort);

       } catch(Throwable e) {
          errorText = new String("Socket Exception Caught for " + 
                              errorText + ", msg: " + e.getMessage());
          sockPair = null;
       }
       if (sockPair == null) {
          showDebug(out, errorText + "<br>");
          System.err.println(errorText);
       }
       return sockPair;
    }
   
    /**
     * Get the amount of time left to wait in ms.
     * 
     * @param sqlServer The SqlServerInfo object.
     * @return a long value in ms to wait
     * @see #getSqlServerResponse
     */
    private long timeLeft(final SqlServerInfo sqlServer)
    {
       long msecWaited = 300 * 60;
       return msecWaited;  
    }
}

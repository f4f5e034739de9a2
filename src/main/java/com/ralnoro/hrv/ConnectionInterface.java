/*
 * Gives each HTTP session one object that opens and holds a remote workspace connection, sends
 * code to it, and closes it when the session drops the attribute. The object is created on first
 * request and stored under the session attribute "ConnectionInterface". Connecting happens lazily.
 * connect() gets a factory and a workspace, initLanguageService() opens the language service, and
 * preSubmit() then sends the session setup: libnames, global macro variables, autocall paths, the
 * %secsetup call and optional repository cleanup. After that, submit() sends caller code in
 * chunks. A second mode, chosen at construction, collects the same setup code into submitCode
 * instead of sending it.
 */
package com.ralnoro.hrv;

import com.ralnoro.hrv.fileref.FILEREFInterface;
import com.ralnoro.hrv.register.REGISTERInterface;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.WorkspaceConnector;
import com.ralnoro.iom.WorkspaceFactory;
import com.ralnoro.net.server.RemoteSasException;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.IOMBaseClient;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.servlet.util.Util;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * ConnectionInterface is a session-bound object which encapsulates IOM
 * layer functionality. It also thinly wraps ROCF functionality,
 * such as initializing a ROCF connection.
 */

public class ConnectionInterface implements HttpSessionBindingListener {
    /**
     * Keys looked up by this class. FORMAT_TAG, AUTOCALL_TAG, PROXY_TAG, RPOSMGR_TAG and
     * PRESUBMIT_TAG are read from warehouse attributes. FORMAT_TAG and AUTOCALL_TAG are also read
     * with the suffixes 2, 3 and so on. MAX_LOG_SIZE_TAG is read from the global configuration.
     * IOM_TAG is passed as the ROCF server architecture.
     */
    private static String PRESUBMIT_TAG         = "presubmit";
    private static String FORMAT_TAG            = "formats";
    private static String AUTOCALL_TAG          = "autocall";
    private static String PROXY_TAG             = "proxy";
    private static String RPOSMGR_TAG           = "rposmgr";
    private static String IOM_TAG               = "IOM";
    private static String MAX_LOG_SIZE_TAG      = "maxlog";

    /**
     * Configuration keys. Of these, connect() reads LDAP.Connections, LDAP.SearchContext and
     * LDAP.LogicalName, and getDirectoryContext() reads LDAP.Factory, LDAP.URL,
     * LDAP.Authentication, LDAP.BindName and LDAP.BindPW.
     */
    public  static String LDAP_CONNECTIONS_TAG         = "LDAP.Connections";
    public  static String LDAP_FACTORY_TAG             = "LDAP.Factory";
    public  static String LDAP_URL_TAG                 = "LDAP.URL";
    public  static String LDAP_AUTHENTICATION_TAG      = "LDAP.Authentication";
    public  static String LDAP_BASECONTEXT_TAG         = "LDAP.BaseContext";
    public  static String LDAP_SEARCHCONTEXT_TAG       = "LDAP.SearchContext";
    public  static String LDAP_BINDNAME_TAG            = "LDAP.BindName";
    public  static String LDAP_BINDPW_TAG              = "LDAP.BindPW";
    public  static String LDAP_LOGICALNAME_TAG         = "LDAP.LogicalName";
    public  static String LDAP_PUBLISH_TAG             = "LDAP.Publish";
    public  static String LDAP_PUBLISH_BINDNAME_TAG    = "LDAP.PublishBindName";
    public  static String LDAP_PUBLISH_ARCHIVE_TAG     = "LDAP.PublishArchivePath";
    public  static String LDAP_PUBLISH_SASCHANNELCN_TAG = "saschannelcn";
    public  static String LDAP_PUBLISH_TO_DEFAULT_CHANNEL_TAG =
                                     "LDAP.PublishToDefaultChannel";
    public  static String LDAP_PUBLISH_DEFAULT_CHANNEL_TAG =
                                     "LDAP.PublishDefaultChannel";

    /**
     * Set by initCI() from the server's SYSSCP value. It keeps this default of true if that probe
     * throws, or when the object is built in submit-code mode.
     */
    public boolean isPc = true;
    /**
     * Fixed at construction. It decides whether preSubmit() ends by calling reposCleanUp(), which
     * only happens outside submit-code mode.
     */
    public boolean reposCleanup = true;
    /**
     * When true, submitInChunks() appends code to submitCode instead of sending it, and
     * preSubmit() runs even without a language service. initCI() sets it back to false once the
     * setup code has been captured, so all later submits go to the server.
     */
    public boolean getSubmitCode = false;
    /**
     * Holds every chunk captured in submit-code mode, joined with no separator between successive
     * submits. Nothing in this class clears it.
     */
    public StringBuffer submitCode = new StringBuffer("");
    public String sasType = "";  // SAS host platform (SYSSCP)

    /**
     * Upper bound on the length of each piece that submitInChunks() passes to the language
     * service.
     */
    private static int SUBMIT_SIZE = 1000;
    private HrvInfo hrvI                      = null;    // Hrv info object
    private WorkspaceFactory wFactory         = null;    // My factory
    private WorkspaceConnector connector      = null;    // A workspace connector
    private DirContext ctx                    = null;    // An LDAP directory context
    private IWorkspace workspace              = null;    // An IOM workspace
    private ILanguageService langService      = null;    // An IOM RTS session (workspace
                                                         //   language service)
    private Connection rocfConn               = null;    // ROCFConnection
    private Rocf rocf                         = null;    // ROCF object
    /**
     * Filled only by connect() when it builds the factory from warehouse server attributes; the
     * LDAP branch leaves it null. preSubmit() reads its "presubmit" value, and stop() clears it.
     */
    private NamedList conAttrs                = null;
    private HttpSession session               = null;    // HTTP session (to keep attributes in)

    /**
     * Constructors are private, so instances come only from getInstance(). Construction itself
     * connects and runs the setup, through initCI().
     */
    private ConnectionInterface(HttpSession session, boolean reposCleanup) {
        this.reposCleanup = reposCleanup;
        initCI(session);
    }

    /**
     * Capture-mode constructor. When getSubmitCode is true, initCI() records the setup code in
     * submitCode and opens no connection for it.
     */
    private ConnectionInterface(HttpSession session, boolean reposCleanup,
                                boolean getSubmitCode){
        this.reposCleanup = reposCleanup;
        this.getSubmitCode = getSubmitCode;
        initCI(session);
    }

    /**
     * Runs one of two paths. In normal mode, getRocf() connects, which opens the language service
     * and runs preSubmit(); the platform probe then follows. In capture mode, preSubmit() is run
     * directly so that its code lands in submitCode.
     */
    private void initCI(HttpSession session) {
        this.session = session;
        this.hrvI    = HrvInfo.getInstance();

        // Normal mode. Any failure while connecting or probing is swallowed here, so the
        // constructor still returns and isPc keeps its prior value.
        if (! getSubmitCode) {
            try {
                // getRocf() goes through initRocfConn(), connect() and initLanguageService(). So
                // by the time the probe below is submitted, the whole session setup in preSubmit()
                // has already been sent.
                DataSetInterface dsi =(DataSetInterface)Util.newInstance(getRocf(),getCon(),
                                                      DataSetInterface.class);

                // set sas type (running platform)
                submit("data _server_type_; type=symget('SYSSCP'); run;");
                // The data step above writes SYSSCP into a one-row dataset, and getCell(1, 1)
                // reads that first cell back. Any value whose upper-case form contains "WIN" sets
                // isPc to true; a null value sets it to false.
                dsi.setDataSet("work._server_type_");
                sasType = (String)dsi.getCell(1, 1);
                dsi.close();   

                // determine windows system (or not)
                if (sasType != null && sasType.toUpperCase().indexOf("WIN") >= 0)
                  isPc = true;
                else
                  isPc = false;
            } catch (Exception e) {
                // ignored; isPc keeps its current value
            }
        } else {  // getSubmitCode
            try {
                // Because getSubmitCode is true here, each submit() inside preSubmit() skips
                // initLanguageService() and only appends to submitCode. A failure is rethrown
                // unchecked, because a partial capture is of no use.
                preSubmit();
            } catch (Exception e) {
              // the submit code would be incomplete
              throw new RuntimeException(e);
           }
          // Reset after the capture so that later submit() calls on this instance connect and send
          // code for real.
          getSubmitCode = false;   // later code is submitted to the server
        }
    }  // initCI()

    /**
     * Returns the instance stored under the session attribute "ConnectionInterface", building and
     * storing one if there is none. reposCleanup only takes effect when a new instance is built;
     * an existing instance is returned unchanged. Building a new instance connects and runs the
     * setup before setAttribute is reached.
     */
    public static ConnectionInterface getInstance(HttpSession session, boolean reposCleanup)
        throws Exception {
        ConnectionInterface cI = (ConnectionInterface) session.getAttribute("ConnectionInterface");
        if (cI == null) {
            cI = new ConnectionInterface(session, reposCleanup);
            session.setAttribute("ConnectionInterface", cI);
        }

        return cI;
    } // getInstance()

    /**
     * Same lookup as the other overloads. If an instance already exists, getSubmitCode is ignored,
     * and nothing new is captured.
     */
    public static ConnectionInterface getInstance(HttpSession session, boolean reposCleanup,
                                                  boolean getSubmitCode)
                throws Exception {
        ConnectionInterface cI = (ConnectionInterface) session.getAttribute("ConnectionInterface");
        if (cI == null) {
            cI = new ConnectionInterface(session, reposCleanup, getSubmitCode);
            session.setAttribute("ConnectionInterface", cI);
        }

        return cI;
    } // getInstance()

    /**
     * Same as the two-argument overload, with repository cleanup turned on for a new instance.
     */
    public static ConnectionInterface getInstance(HttpSession session)
        throws Exception {
        ConnectionInterface cI = (ConnectionInterface) session.getAttribute("ConnectionInterface");
        if (cI == null) {
            cI = new ConnectionInterface(session, true);
            session.setAttribute("ConnectionInterface", cI);
        }

        return cI;
    } // getInstance()

    /**
     * Called when the object is stored in the session. Nothing is needed here, because initCI()
     * has already done the setup.
     */
    public void valueBound(HttpSessionBindingEvent event){
    }

    /**
     * Returns everything captured so far in submit-code mode. It shares its name with the boolean
     * field but reads only the buffer.
     */
    public String getSubmitCode() {
      return submitCode.toString();
    }

    /**
     * The servlet container calls this when the attribute is removed or the session ends. The
     * connection is then closed through stop(), and any failure is swallowed so that unbinding
     * itself does not fail.
     */
    public void valueUnbound (HttpSessionBindingEvent event) {
        if(event.getSession() != null) {
            try {
                stop();
            } catch (Exception e) {
            }
        }
    }  // end valueUnbound()

    /**
     * Connect to a workspace.
     */
    private synchronized void connect() throws Exception {
        // Does nothing once a workspace is held. The method is synchronized, and submit() locks on
        // this same instance, so a connect never overlaps a chunked submit from another thread on
        // this object.
        if (workspace == null) {
            String connectionKey = null;
            int index = 0;
            int count = 0;

           // The factory cache key is "WSFactory_" plus the warehouse's connection key; for
           // example, the key "k1" gives "WSFactory_k1". Every session using that warehouse
           // connection key can share one factory through the global values.
           WarehouseBean warehouseBean = HrvInfo.getWarehouseBean(session);

           connectionKey = new StringBuffer().append("WSFactory_").append(
                          warehouseBean.getConnectionKey()).toString();
           // Factory lookup order: this object's own field (kept across stop()), then the global
           // cache, then a new factory built from LDAP or from the server list.
           if (wFactory == null)
              wFactory = (WorkspaceFactory)HrvInfo.getGlobalValue(connectionKey);
           
            // The LDAP route is taken only when the configuration value is "on", compared without
            // case. Any other value, or no value, uses the warehouse's server attributes.
            if(wFactory == null) {
                // If LDAP connection is true then get W/S factory from LDAP
                String flag = (String) HrvInfo.getConfigValue(LDAP_CONNECTIONS_TAG);
                if ((flag != null) && (flag.equalsIgnoreCase("on"))) {
                    // getDirectoryContext() also caches this context in the ctx field, so stop()
                    // closes the same object later.
                    DirContext ctx = getDirectoryContext();
                    String searchContext = (String)
                                           HrvInfo.getConfigValue(LDAP_SEARCHCONTEXT_TAG);
                    String logicalName = (String)
                                           HrvInfo.getConfigValue(LDAP_LOGICALNAME_TAG);
                    // Builds the factory from the directory entries found under the configured
                    // search context and logical name.
                    wFactory = new WorkspaceFactory(ctx, searchContext, 
                                                    logicalName, false,false, null);
                } else {
                    // Load server properties array from the warehouse bean
                    List server = warehouseBean.getServers();
                    // The non-LDAP factory is built only when at least one server is listed. With
                    // an empty list, wFactory stays null.
                    count = server.size();
                    if (count > 0) {
                        // One Properties object per server, in list order. Each holds every
                        // name/value pair from that server's attribute list.
                        Properties[] servers = (Properties[]) Array.newInstance(
                                                Properties.class, count);  
                        for (int i=0; i < count; i++) {
                            Properties dependents = new Properties();
                            NamedList attrs =
                                      warehouseBean.getServerAttributes((String) server.get(i));
                            int attrCount = attrs.length();

                            for (int j=0; j < attrCount; j++) {
                                    dependents.put(attrs.getName(j), attrs.getValue(j));                                      
                            }
                            Array.set(servers, i, dependents);
                        }                         

                        // connection attributes prefixed with "sas"
                        Properties prop = new Properties();        
                        // Only connection attributes whose names start with "sas" become factory
                        // properties. The full list is still kept in conAttrs, so preSubmit() can
                        // read its "presubmit" entry.
                        conAttrs = warehouseBean.getConnectionAttributes();
                        if (conAttrs != null) {                       
                          int attrCount = conAttrs.length();
                          for (int j=0; j < attrCount; j++) {
                              String tmpName = conAttrs.getName(j);
                              if(tmpName.startsWith("sas")){
                                prop.put(tmpName, conAttrs.getValue(j));
                              }
                          }
                        }                    

                        wFactory = new WorkspaceFactory(servers, prop, null);
                    }
                }
            }

            // The connector is reused across calls until stop() clears it.
            if (connector == null) { 
                connector = getWorkspaceConnector();
            } 

            // If no workspace can be obtained, stop() resets this object and removes it from the
            // session before the exception is thrown.
            if(connector != null) workspace = connector.getWorkspace();

            if (workspace == null) {
                stop();
                throw new ConnectionErrorException(
                    "ConnectionInterface: connect() - no connections available");
            } else {
                // Only the first successful session publishes the factory under the cache key. An
                // entry that already exists is left as it is.
                if (HrvInfo.getGlobalValue(connectionKey) == null) {
                    // No previous factory, save this one for later use.
                    HrvInfo.setGlobalValue(connectionKey, wFactory);
                }
            }
            
        } // end if (workspace == null)
    }  // connect()


    /**
     * Create a workspace connector.
     */
    private WorkspaceConnector getWorkspaceConnector() throws Exception 
    {
        // The connector comes from wFactory, so connect() must set wFactory before this is called.
        Object domain = null;
        long pooled     = -1L;

        return wFactory.getWorkspaceConnector(pooled);
    } // end getWorkspaceConnector


    /**
     * Initialize the workspace language service. Some code should
     * get submitted to the IOM RTS session before it's used:
     *   - define libnames
     *   - run security setup
     *   - set some "global" macro variables
     */
    private void initLanguageService() throws Exception {
        // Connecting first ensures that workspace is non-null before its language service is
        // requested.
        if (workspace == null) connect();

        if (langService == null) {
           // langService is set before preSubmit() runs. Because of that, the submit() calls
           // inside preSubmit() find it non-null and do not come back into this method. If the
           // workspace returns null, the setup is skipped, and the next submit() tries again.
           langService = workspace.LanguageService();
           if (langService != null) {
               preSubmit();
           }
        }
    }  // initLanguageService()

    /**
     *  Returns true if the SAS server runs on Windows, false otherwise.
     */
    public boolean isPc() {
      // Reflects the probe done in initCI(); otherwise it is the default, true.
      return this.isPc;
    }

    /**
     * Returns the SAS server platform (SYSSCP).
     */
    public String getSasType() {
      // Empty until the probe in initCI() succeeds. It can also be null if the dataset cell held
      // no value.
      return this.sasType;
    }

    /**
     * Sends the session setup in a fixed order. First come the libnames, then the format, password
     * and build-date macro variables, then the URL options and presubmit code, and finally the
     * autocall path and %secsetup. The later steps depend on the earlier statements having run.
     */
    private void preSubmit() throws Exception {
      // Outside capture mode, there is nothing to send to without a language service, so the
      // method returns quietly.
      if(!getSubmitCode) {
        if (langService == null) return;
      }
        WarehouseBean warehouseBean = HrvInfo.getWarehouseBean(session);              
        StringBuffer tempMacro = new StringBuffer();
        OptionBean optionBean = OptionBean.getInstance(session);
        CodeBean codeBean = HrvInfo.getCodeBean(session);

        // A non-empty "saslogfile" option sends the log to that file with PROC PRINTTO. The
        // statement goes in the same submission as the first libname, so everything after it is
        // logged there.
        String sasLog = optionBean.getOption("saslogfile");
	if ((sasLog != null) && (!sasLog.equals(""))) {
		tempMacro.append(new StringBuffer().append("proc printto log=\"").append(
		                sasLog).append("\" new; run;").toString());  
	}        
        /*
           In this presubmit we set up libnames needed to run Metadata
           related programs on the server.
        */

        tempMacro.append("libname ");
        // The public data library, then the private data library, then the public transaction
        // library, are each assigned in a separate submit.
        tempMacro.append(WarehouseBean.PUBLIC_DATA_LIBREF);
        tempMacro.append(" ");
        tempMacro.append(warehouseBean.getPubDataLibname());
        submit(tempMacro.toString());

        tempMacro.replace(0, tempMacro.length(), "");   
        tempMacro.append("libname ");
        tempMacro.append(WarehouseBean.PRIVATE_DATA_LIBREF);
        tempMacro.append(" ");
        tempMacro.append(warehouseBean.getPrvDataLibname());
        submit(tempMacro.toString());

        tempMacro.replace(0, tempMacro.length(), ""); 
        tempMacro.append("libname ");
        tempMacro.append(WarehouseBean.PUBLIC_TRAN_LIBREF);
        tempMacro.append(" ");
        tempMacro.append(warehouseBean.getPubTranLibname());

        // DWDATA is a virtual libname
        submit(tempMacro.toString());
        tempMacro.replace(0, tempMacro.length(), "");
        // DWDATA is a concatenation of librefs. For a non-admin user it searches the private data
        // libref first and then the public one; for an admin it contains only the public libref.
        tempMacro.append("libname DWDATA (");

        // if not admin put in private data
        if (!HrvInfo.isUserAdmin(session)) 
            tempMacro.append(new StringBuffer().append(WarehouseBean.PRIVATE_DATA_LIBREF).append(" ").toString());

        tempMacro.append(new StringBuffer().append(WarehouseBean.PUBLIC_DATA_LIBREF).append(");").toString());
        submit(tempMacro.toString());

        tempMacro.replace(0, tempMacro.length(), "");

        // Format paths come from "formats", "formats2", "formats3" and so on, stopping at the
        // first name that returns null. Each new path is put in front. For example, formats=A and
        // formats2=B give "'B' 'A' ". An empty "formats" value is replaced by the public data
        // path.
        String formatPath = warehouseBean.getAttributeValue(FORMAT_TAG);
        if (formatPath == null || formatPath.equals("")) 
           formatPath = warehouseBean.getPubDataPath(); 
        String prependMacro = "";
        int i = 2;
        while (formatPath != null) {
            prependMacro = new StringBuffer().append("'").append(formatPath).append("' ").append(prependMacro).toString();
            Integer increment = new Integer(i);
            formatPath = warehouseBean.getAttributeValue(new StringBuffer().append(FORMAT_TAG).append(increment.toString()).toString());
            i++;
        }

       // Assigns the LIBRARY concatenation from the reversed format path list. If no path is found
       // at all, the list inside the parentheses is empty.
       tempMacro.append("libname LIBRARY (");
       tempMacro.append(prependMacro);
       tempMacro.append(");");

        submit(tempMacro.toString());
        tempMacro.replace(0, tempMacro.length(), "");

        // PROXY is assigned only for a non-empty attribute. An empty buffer passed to submit()
        // sends nothing, because submitInChunks() does not enter its loop for length 0.
        String proxyPath = warehouseBean.getAttributeValue(PROXY_TAG);

        if ((proxyPath != null) && (!proxyPath.equals(""))) {
		tempMacro.append("libname PROXY '");
		tempMacro.append(proxyPath);
		tempMacro.append("';");
        }
        // This submit happens whether or not a PROXY statement was built; the RPOSMGR step below
        // works the same way.
        submit(tempMacro.toString());
        tempMacro.replace(0, tempMacro.length(), "");

        String rposMgrPath = warehouseBean.getAttributeValue(RPOSMGR_TAG);

        if ((rposMgrPath != null) && (!rposMgrPath.equals(""))) {
		tempMacro.append("libname RPOSMGR '");
		tempMacro.append(rposMgrPath);
		tempMacro.append("';");
        }

        submit(tempMacro.toString());
        tempMacro.replace(0, tempMacro.length(), "");

        // need to set global macro variables
        // DATEFMT       Date format
        // DATEFRMT      Date format
        // DATETIMEFMT   Datetime format
        // TIMEFMT       Time format
        // CNCYFMT       Currency format
        // DLLRFRMT      Currency format
        // NUMFMT        Numeric format
        // DATACOMP      Compression flag
        // DATAENCR      Encryption flag
        String datefmt = optionBean.getOption("datefmt");
        // Each display option becomes a %let statement, and a missing option gives an empty value.
        // DATEFRMT and DATEFMT get the same value, as do DLLRFRMT and CNCYFMT. All of these
        // statements are sent as one submission.
        if (datefmt == null) 
            datefmt = "";
        tempMacro.append(
           new StringBuffer().append("%let DATEFRMT=").append(datefmt).append(";").toString());
        tempMacro.append(
           new StringBuffer().append("%let DATEFMT=").append(datefmt).append(";").toString());

        String datetimefmt = optionBean.getOption("datetimefmt");
        if (datetimefmt == null) 
            datetimefmt = "";
	tempMacro.append(
	   new StringBuffer().append("%let DATETIMEFMT=").append(datetimefmt).append(";").toString());

        String timefmt = optionBean.getOption("timefmt");
        if (timefmt == null) 
            timefmt = "";
	tempMacro.append(
	   new StringBuffer().append("%let TIMEFMT=").append(timefmt).append(";").toString());

        String cncyfmt = optionBean.getOption("cncyfmt");
        if (cncyfmt == null) 
            cncyfmt = "";
	tempMacro.append(
	   new StringBuffer().append("%let DLLRFRMT=").append(cncyfmt).append(";").toString());
	tempMacro.append(
	   new StringBuffer().append("%let CNCYFMT=").append(cncyfmt).append(";").toString());

        String numfmt = optionBean.getOption("numfmt");
        if (numfmt == null) 
            numfmt = "";
	tempMacro.append(new StringBuffer().append("%let NUMFMT=").append(numfmt).append(";").toString());

        String datacomp = optionBean.getOption("datacomp");
        if (datacomp == null) 
            datacomp = "";
	tempMacro.append(
	   new StringBuffer().append("%let DATACOMP=").append(datacomp).append(";").toString());

        String dataencr = optionBean.getOption("dataencr");
        if (dataencr == null) 
            dataencr = "";
	tempMacro.append(
	   new StringBuffer().append("%let DATAENCR=").append(dataencr).append(";").toString());  

        submit(tempMacro.toString()); 
        tempMacro.replace(0, tempMacro.length(), "");

        // Declares the build-date and echo variables global, then sets user, warehouse and product
        // URL. The trailing "options nosource" is sent in this same batch, so the password block
        // that follows is not echoed to the log.
        tempMacro.append("%global source notes mprint blddttm blddttmsas blddate blddttmus;");
        tempMacro.append( 
           new StringBuffer().append("%let user=").append(HrvInfo.getUser(session)).append(";").toString());
        tempMacro.append( 
           new StringBuffer().append("%let wh=").append(HrvInfo.getWarehouse(session)).append(";").toString());
        tempMacro.append( 
          new StringBuffer().append("%let hrvurl=").append(HrvInfo.getProductBaseVirtualPath()).append(";").toString());

        // time to deal with the password
	String hrvpw = optionBean.getOption("whpw");

	/* Turn off source echoing so the user and warehouse password
	   assignments do not show up in the log.
	*/

        tempMacro.append("options nosource;");
        // Must be sent before the password block. The nosource option has to be in effect on the
        // server before those %let statements arrive.
        submit(tempMacro.toString());
        tempMacro.replace(0, tempMacro.length(), "");

        // The password block. Source echo is turned back on only by the "options source" at its
        // end, which is part of the same submission.
        tempMacro.append("%put NOTE: User and warehouse password information set.;");
        tempMacro.append( 
             new StringBuffer().append("%let pw=").append(codeBean.getPassword()).append(";").toString());

        // we also tack in the userobslimit option
        String userObsLimit = codeBean.getUserAttributeValue("userobslimit");
        if ((userObsLimit != null) && (!userObsLimit.equals(""))) {
            tempMacro.append( 
             new StringBuffer().append("%let userobslimit=").append(userObsLimit).append(";").toString());
        }

        // With a non-empty "whpw" option, for example "x1", the three variables become datapwd=x1,
        // datapass=pw=x1 and datapssp=(pw=x1). Without it, all three are set empty.
        if ((hrvpw != null) && (!hrvpw.equals(""))) {
	      tempMacro.append( 
	        new StringBuffer().append("%let datapwd=").append(hrvpw).append(";").toString());
	      tempMacro.append(
	        new StringBuffer().append("%let datapass=pw=").append(hrvpw).append(";").toString());
	      tempMacro.append(
	        new StringBuffer().append("%let datapssp=(pw=").append(hrvpw).append(");").toString());
        } else {
              tempMacro.append( 
	      "%let datapwd=;");
	      tempMacro.append(
	      "%let datapass=;");
	      tempMacro.append(
	      "%let datapssp=;");
        }

        /* adding a macro variable for the locale used for the web build */
        String hrvBuildLocale = optionBean.getOption("bldlocale");
        // The build locale option is passed through unchanged; a missing option gives an empty
        // value.
        if (hrvBuildLocale == null) 
            hrvBuildLocale = "";
        tempMacro.append( 
             new StringBuffer().append("%let hrvbuildlocale=").append(hrvBuildLocale).append(";").toString());

        /* now adding the date/time of last DONE repository creation as macro vars */

	String done_datetime = warehouseBean.getAttributeValue("done_datetime");

	// done_datetime is read as a string of epoch milliseconds, because it goes through
	// Long.parseLong. A non-numeric value throws NumberFormatException out of preSubmit().
	if ((done_datetime != null) && (!done_datetime.equals(""))) {
                  String text = HrvInfo.convertDate(session, done_datetime);
                  String textUs = HrvInfo.convertDateUS(session, done_datetime);

	          tempMacro.append( 
	            new StringBuffer().append("%let blddttm=%nrbquote(").append(text).append(");").toString());
	          tempMacro.append( 
	            new StringBuffer().append("%let blddttmus=").append(textUs).append(";").toString());

	          // we create a special formatted version for SAS input
	          SimpleDateFormat formatter = new SimpleDateFormat("ddMMMyyyy:HH:mm:ss", Locale.US);

	          // Formats the value with the pattern ddMMMyyyy:HH:mm:ss, US month names and the
	          // JVM's default time zone. The result is placed inside the "..."dt literal of the
	          // following data step, which puts the date part, in date7. form, into blddate.
	          String datetime = formatter.format(new Date(Long.parseLong(done_datetime)));
	          tempMacro.append( 
	            new StringBuffer().append("%let blddttmsas=").append(datetime).append(";").toString()); 

	          // take the date part of the datetime value
	          tempMacro.append( 
	            new StringBuffer().append("data _null_;    call symput(\"blddate\", put(datepart(\"").append(datetime).append(
	                    "\"dt), date7.));  run;").toString()); 

	} else {
                // Without a build timestamp, only blddttm and blddttmsas are set empty here.
                // blddttmus and blddate are declared by the %global above but are not assigned.
                tempMacro.append( 
                 "%let blddttm=;");
                tempMacro.append( 
                "%let blddttmsas=;");
	}

        // Ends the batch that began with the password statements. With source switched back on,
        // later code is echoed normally.
        tempMacro.append("options source;");
        // ok, write it out!
        submit(tempMacro.toString());
        tempMacro.replace(0, tempMacro.length(), "");

        // URL options, the connection-level presubmit text (read with the default ""), the
        // warehouse presubmit text and the final options statement are all sent together in one
        // batch.
        String URLOptions = warehouseBean.getURLOptions();
        if(URLOptions == null) URLOptions="";
        tempMacro.append( 
             new StringBuffer().append("%let urlopts=").append(URLOptions).append(";").toString());

        // connection attributes presubmit
        if (conAttrs != null) 
          tempMacro.append((String) conAttrs.getValue(PRESUBMIT_TAG, ""));

        // warehouse presubmit
        String presubmit = warehouseBean.getAttributeValue(PRESUBMIT_TAG);
        // A null warehouse presubmit is skipped, while an empty one appends nothing. In both cases
        // the closing options statement is still sent.
        if (presubmit != null)
            tempMacro.append(presubmit);

        // Sent last in the batch, so these settings apply after any presubmit code.
        tempMacro.append("options obs=max nosyntaxcheck replace;");

        // flush it
        submitInChunks(tempMacro.toString());

        // AUTOCALL paths (similar to formats)
        i = 2;
        // Autocall paths are collected like format paths: "autocall", "autocall2" and so on, each
        // put in front. Unlike formats, there is no fallback path.
        String autoPath =  warehouseBean.getAttributeValue(AUTOCALL_TAG);
        prependMacro = "";
        while (autoPath != null) {
            prependMacro = new StringBuffer().append("'").append(autoPath).append("' ").append(prependMacro).toString();
            Integer increment = new Integer(i);
            autoPath = warehouseBean.getAttributeValue(new StringBuffer().append(AUTOCALL_TAG).append(increment.toString()).toString());
            i++;
        }
        
        // first the standard autocall tag

        String pathValue = null;

        // The autocall step, including %secsetup, runs only when the base "autocall" attribute is
        // non-blank. Suffixed entries alone do not trigger it.
        pathValue = warehouseBean.getAttributeValue(AUTOCALL_TAG);
        if (pathValue != null && ! pathValue.equals("")) {

            /*  Resolve the current SASAUTOS fileref on the server */
            if (!getSubmitCode) {
                // Reads the server's current SASAUTOS pathname through a ROCF object. This needs
                // rocf and rocfConn, which initRocfConn() has usually set already when preSubmit()
                // is reached from there.
                if (rocf == null) initRocfConn();
                FILEREFInterface fileRefInterface = (FILEREFInterface) rocf.newInstance(
                                    "com.ralnoro.hrv.fileref.FILEREFInterface", rocfConn);

                String frefValue = fileRefInterface.getPathname("SASAUTOS");
                if (frefValue == null) frefValue = "";

                // see if value of fileref contains the autocall directory,
                // if the directory is in there, we'll leave it as is
                // if not we'll tack it on the beginning
                // if the fileref is blank, we'll just use the autocall paths
                if (! frefValue.equals("")) {
                  // Merges the existing fileref with the autocall list. For example, take the
                  // fileref "('/a' '/b')". With a base autocall path of "/b", the prepend list is
                  // dropped and the result is "('/a' '/b')". With "/c", it becomes "('/c' '/a'
                  // '/b')". A blank fileref gives "('/c' )".
                  frefValue = frefValue.trim();
                  // Only the base autocall path is searched for. If it is found, all prepended
                  // paths are dropped, including suffixed ones that may not be in the fileref.
                  if (!(frefValue.indexOf(pathValue) == -1)) {
                     // found it; keep the existing paths only
                     prependMacro = "";
                  }
                       // strip trailing and leading paren (if there)
                       if (frefValue.startsWith("("))
                          frefValue = frefValue.substring(1);
                       if (frefValue.endsWith(")"))
                          frefValue = frefValue.substring(0, frefValue.length() - 1);
                       frefValue = frefValue.trim();
                       // quote the value if it isn't quoted yet
                       if (! frefValue.startsWith("'")) 
                         frefValue = new StringBuffer().append("'").append(frefValue).append("'").toString();
                }

               // the existing fileref value goes after the autocall paths
               String fileRefValue = new StringBuffer().append("(").append(prependMacro).append(frefValue).append(")").toString();

               // A new buffer is safe here, because everything held before has already been
               // submitted.
               tempMacro = new StringBuffer();
                  // assign sasautos and options
                  tempMacro.append("filename SASAUTOS ");
                  tempMacro.append(fileRefValue);
                  tempMacro.append(";");
            } else { // getSubmitCode
               // In capture mode, the fileref lookup is left to the server. The generated
               // %getpathname call gets the prepend list, and the filename statement reads
               // &retVal.
               tempMacro.append(new StringBuffer().append("%getpathname(thisref=sasautos, prepend=").append(prependMacro).append(");").toString());
               tempMacro.append("filename SASAUTOS &retVal;");
            }

            tempMacro.append("options sasautos=sasautos;");

            // at this point the session has the correct search options
            String valueIdVar = null;
            String valueHier = null;
            String valueMgrVar = null;
            String valueRoot = null;
            String valueBaseds = null;
            boolean admin = false;

            // set up security subsetting
            String temp = codeBean.getUserAttributeValue("subset");
            // A null or empty "subset" attribute skips the subset lookup. %secsetup still runs,
            // with only ID and admin.
            if (temp != null ) {
                if(! temp.equals("")) {
                    SecuritySubsetBean securitySubsetBean = new SecuritySubsetBean(session);
                    // StringTokenizer treats "**" as a set of delimiter characters, and runs of
                    // them merge. So "k1**k2" and "k1*k2" both yield k1, then k2.
                    StringTokenizer stringTokenizer = new StringTokenizer(temp, "**");
  
                    String securVal =null;
                    String securLoc = null;
                    boolean foundSecurSubset  = false;
                     // Finds the first subset key whose "table" attribute is non-blank. securLoc
                     // ends up with the location of the last key looked at, which is the winning
                     // key when one is found. A lookup failure clears both values for that key.
                     while (stringTokenizer.hasMoreElements()) {
                          securVal = (String)stringTokenizer.nextElement();
                          if(securVal == null) continue;
                          if(securVal.equals("")) continue;
                          securitySubsetBean.setMetaKey(securVal);
                          try {
                             securVal = securitySubsetBean.getAttributeValue("table");
                             securLoc = securitySubsetBean.getAttributeValue("tableloc");
                          } catch (Exception e) {
                             securVal = null;
                             securLoc = null;
                          }
                          if(! (securVal == null)) {
                            if(! securVal.equals("")) {
                                foundSecurSubset = true;
                                break;
                            }
                          }
                     }  
                     // A missing or public location becomes the public data libref.
                     if (securLoc == null || securLoc.equals("") || securLoc.equals(ItemBean.PUBLIC_LOC_STRING))
                         securLoc = ItemBean.PUBLIC_DATA_LIBREF;

                     if(foundSecurSubset) {    
                        // we need to get the table reference so
                        // we can populate the options statement
                        try {
                            // Replaces the table key with its dataset name when one is recorded.
                            // Any failure, including a non-numeric location, keeps the key as it
                            // is.
                            TableBean tableBean = new TableBean(session);
                            // a public table's location stands as its libref in securLoc
                            tableBean.setMetaLocation(securLoc.equals(ItemBean.PUBLIC_DATA_LIBREF) ? ItemBean.PUBLIC_LOC : Integer.parseInt(securLoc));
                            tableBean.setMetaKey(securVal);
                            String dataSet =  tableBean.getAttributeValue("datasetname");
                            if(! (dataSet == null)) {
                                if(!dataSet.equals("")) securVal = dataSet;
                            }
                        } catch (Exception e) {
                        }
                    
                        // For example, location "3" and table "T" give "baseds=3.T". Without a
                        // matching subset, the fallback is, for example, "baseds=3.empmast".
                        valueBaseds = new StringBuffer().append("baseds=").append(securLoc).append(".").append(securVal).toString();
                     } else {
                        // no security subset table found, fall back to empmast
                        valueBaseds = new StringBuffer().append("baseds=").append(securLoc).append(".empmast").toString();
                     }

                     // default to using options first
                     valueIdVar = getSecParmValue("idvar", "secsubidvar", optionBean, foundSecurSubset, securitySubsetBean);
                     // For idvar, mgrvar and root, the user option takes precedence and the subset
                     // attribute is the fallback. hier comes only from the subset's "deptheir"
                     // attribute, because a null option bean is passed.
                     valueMgrVar = getSecParmValue("mgrvar", "secsubmgrvar", optionBean, foundSecurSubset, securitySubsetBean);
                     valueRoot = getSecParmValue("root", "root", optionBean, foundSecurSubset, securitySubsetBean);
                     valueHier = getSecParmValue("hier","deptheir", null, true, securitySubsetBean);
                }  // end != ""
            } // end !=  null

           // Admin status is checked again here. It decides the admin= argument of %secsetup.
           if (HrvInfo.isUserAdmin(session)){
               admin = true;
           }

           // This value is either "admin=" or "admin=y" and is never empty, so the admin argument
           // is always added to %secsetup.
           String adminVarValue = "admin=";  
           if (admin) 
              adminVarValue = new StringBuffer().append(adminVarValue).append("y").toString();                     
           // so, finally attach to the autocall statement

            String idTemp = codeBean.getUserAttributeValue("id");
            // A missing user id gives "ID=". The result is, for example, "%secsetup(ID=u1,
            // admin=y);" when no subset is set.
            if (idTemp == null) idTemp = "";

            // Arguments follow a fixed order (ID, hier, admin, baseds, idvar, mgrvar, root), and
            // null or empty ones are left out.
            tempMacro.append(new StringBuffer().append("%secsetup(ID=").append(idTemp).toString());
            if (! ((valueHier == null) || (valueHier.equals(""))))
               tempMacro.append(new StringBuffer().append(", ").append(valueHier).toString());
            if (! ((adminVarValue == null) || (adminVarValue.equals(""))))
               tempMacro.append(new StringBuffer().append(", ").append(adminVarValue).toString());
            if (! ((valueBaseds == null) || (valueBaseds.equals(""))))
              tempMacro.append(new StringBuffer().append(", ").append(valueBaseds).toString());
            if (! ((valueIdVar == null) || (valueIdVar.equals(""))))
              tempMacro.append(new StringBuffer().append(", ").append(valueIdVar).toString());
            if (! ((valueMgrVar == null) || (valueMgrVar.equals(""))))
              tempMacro.append(new StringBuffer().append(", ").append(valueMgrVar).toString());
            if (! ((valueRoot == null) || (valueRoot.equals(""))))
              tempMacro.append(new StringBuffer().append(", ").append(valueRoot).toString());    
            tempMacro.append(");");
            // Sends the autocall fileref, the sasautos option and %secsetup together. That way
            // %secsetup is resolved through the newly set autocall path.
            submitInChunks(tempMacro.toString());
        } // end autocall

        // Cleanup talks to the server, so it is skipped while code is only being captured.
        if (reposCleanup) {
            if (!getSubmitCode) {
              reposCleanUp();
            }
        }
    }  // end preSubmit


    /**
     * Returns "tag=value", for example "idvar=EMPID" for tag "idvar" and the value "EMPID". It
     * returns null when neither source has a value or a lookup throws.
     */
    private String getSecParmValue(String tag, String option, OptionBean optionBean,
                       boolean hasSecurSub, SecuritySubsetBean securitySubsetBean) throws Exception{
      String returnValue = null;
      try {
          // The option is checked first. The subset bean is consulted only when the option is
          // empty and a subset was found.
          if(optionBean != null) returnValue = optionBean.getOption(option);
          if ((returnValue == null) || (returnValue.equals(""))) {
              if (hasSecurSub) {
                  returnValue = securitySubsetBean.getAttributeValue(option);
              }
          }
      } catch (Exception e) {
          returnValue = null;
      }

      // Empty subset values still produce "tag=". Callers drop only null or empty results.
      if (returnValue != null) returnValue = new StringBuffer().append(tag).append("=").append(returnValue).toString();

      return returnValue;
    }

    /**
     * Checks whether the user's repository data path exists on the server. If it does, a quick
     * repository cleanup is run; if not, the user directories are created, the metabase is
     * registered, and the private libnames are assigned again.
     */
    private void reposCleanUp() throws Exception {

            // get the info entry
            HrvInfo.getInstance();

            WarehouseBean warehouseBean = HrvInfo.getWarehouseBean(session);
            String reposPath;
            
            String warehouseId = HrvInfo.getWarehouse(session);
            
            String pubRoot = "";

            // Admins are checked against the public data path; other users against their private
            // data path.
            if (HrvInfo.isUserAdmin(session)) {
              reposPath = warehouseBean.getPubDataPath();
            } else {
              reposPath = warehouseBean.getPrvDataPath();
            }

            // %ispathvalid is expected to write a result into work._tmp_. Its first cell is then
            // read back, and only the string "1" counts as a valid path.
            StringBuffer tempMacro = new StringBuffer();

            // check whether the data path is valid on the server

	    tempMacro.append(new StringBuffer().append("%ispathvalid(path=").append(reposPath).append(", returnds=_tmp_);").toString());

            // ok, write it out!
            submitInChunks(tempMacro.toString());
            // submitInChunks() is called directly, so the language service must already be open.
            // preSubmit() only calls this after it is.
            tempMacro.replace(0, tempMacro.length(), "");

            String pathTest = null;
            // The dataset handle is closed in finally, so it is released even if the read fails.
            DataSetInterface dsi =(DataSetInterface) Util.newInstance(getRocf(),getCon(),
                                              DataSetInterface.class);
            try {
                dsi.setDataSet("work._tmp_");
                pathTest = (String)dsi.getCell(1, 1);
            } finally {
                dsi.close();
            }

            // if the path is valid then just do quick repository clean up
            if(pathTest != null && pathTest.equals("1")) {
              // The repository parent is taken from the last "Data", then "data", then "DATA" in
              // the path, searched in that order. For example, "/w/Data" and warehouse W1 give
              // "/w//repos_W1". A path with none of these spellings gets no cleanup.
              int dataLib = reposPath.lastIndexOf("Data");
              if (dataLib < 0) dataLib = reposPath.lastIndexOf("data");
              if (dataLib < 0) dataLib = reposPath.lastIndexOf("DATA");

              if (dataLib >= 0) {
              pubRoot = reposPath.substring(0, dataLib);
              // repos will be parent/repos_wh
              String reposRoot = new StringBuffer().append(pubRoot).append("/repos_").append(warehouseId).toString();

              tempMacro.append(new StringBuffer().append("%reposcleanup(path=").append(
                                             reposRoot).append(");").toString());

              // ok, write it out!
              submitInChunks(tempMacro.toString());
              tempMacro.replace(0, tempMacro.length(), "");
              }
            } else {  // set up the user disks

              // The rest of this method runs when the path is not valid.
              Rocf thisRocf = null;
              Connection thisConn = null;

              // if the user is not sitting in the file system, create them
              VisMsg visMsgUser;
              String user = HrvInfo.getUser(session);              

              visMsgUser = VisMsg.getInstance(session);

              // Connection failures are only printed. In that case thisRocf stays null, the
              // newInstance call below throws, and the outer catch prints the error.
              try {
                thisRocf = getRocf();
                thisConn = getCon();
              } catch (RemoteSasException remoteException) {
                System.out.println(visMsgUser.getSentence("ConnectionNoAccess"));
                System.out.println(visMsgUser.getSentence("ContactSysAdmin"));
              } catch (ConnectionErrorException connException) {
                System.out.println(visMsgUser.getLabel("ConnectionError"));
              } catch (Exception otherException) {
                System.out.println("Could not get a connection interface");
              }                                              

              // For example, user data path "/u" and user "u1" give "/u/u1".
              String secondTryPath = warehouseBean.getUserDataPath();
              String userDataPath = secondTryPath.concat(new StringBuffer().append("/").append(user).toString());

              try {
              	  // Creates the user directory, then data, output and repos_<warehouse> inside it,
              	  // and then registers the metabase there.
              	  REGISTERInterface regInt =(REGISTERInterface) thisRocf.newInstance(
                                          "com.ralnoro.hrv.register.REGISTERInterface", thisConn);
              	  regInt.createUserDir(secondTryPath, user);
                  regInt.createUserDir(userDataPath, "data");
                  regInt.createUserDir(userDataPath, "output");
                  regInt.createUserDir(userDataPath, new StringBuffer().append("repos_").append(warehouseId).toString());
                                  
		  String cmrErrorTest = regInt.registerMetabase(userDataPath, warehouseId);
                  // Any reply other than this exact text counts as failure. The whole repository
                  // under "/repos_<warehouse>" is then cleaned with all=y, and the message is
                  // printed.
                  if (!cmrErrorTest.equals("Metabase has been registered")) {
                     // clean up the whole repository
                     String reposRoot = userDataPath.concat(new StringBuffer().append("/repos_").append(warehouseId).toString());
                     tempMacro.replace(0, tempMacro.length(), "");             
                     tempMacro.append(new StringBuffer().append("%reposcleanup(path=").append(reposRoot).append(", all=y);").toString());                  

                     // ok, write it out!
                     submitInChunks(tempMacro.toString());
                     tempMacro.replace(0, tempMacro.length(), "");

                     // print this to the log
                     try {
                        // Thrown and caught at once only so that the printed text takes
                        // Exception.toString()'s form, which is the class name followed by the
                        // sentence.
                        throw new Exception(new StringBuffer().append(visMsgUser.getSentence("CMRError")).append(".").toString());
                     } catch (Exception e) {
                        System.out.println(e.toString());
                     }
                  }

                  // time to redo the libname statements
                  tempMacro.append("libname ");
                  // The private libref and the DWDATA concatenation are assigned again now that
                  // the user directories exist. preSubmit() assigned them before the directories
                  // were created.
                  tempMacro.append(WarehouseBean.PRIVATE_DATA_LIBREF);
                  tempMacro.append(" ");
                  tempMacro.append(warehouseBean.getPrvDataLibname());
                  submit(tempMacro.toString());

                  tempMacro.replace(0, tempMacro.length(), "");    
           
                  tempMacro.append("libname DWDATA (");

                  if (!HrvInfo.isUserAdmin(session)) 
                     tempMacro.append(new StringBuffer().append(WarehouseBean.PRIVATE_DATA_LIBREF).append(" ").toString());

                  tempMacro.append(new StringBuffer().append(WarehouseBean.PUBLIC_DATA_LIBREF).append(");").toString());
                  submit(tempMacro.toString());

                  tempMacro.replace(0, tempMacro.length(), "");  

              } catch (Exception e) {
                // Failures in directory setup are printed, not rethrown, so preSubmit() still
                // completes.
                System.out.println(new StringBuffer().append("Exception ").append(e.toString()).toString());
              }
            }

    } // reposCleanup

    /**
     * Submit SAS code to the workspace language service.
     * If the language service is not already started, it will be started.
     * The code is passed in small chunks.
     */
    final public void submit(String sql) throws Exception {
        // Outside capture mode, the first submit opens the connection and language service, which
        // also sends the whole preSubmit() setup before this code.
        if (! getSubmitCode) {
          if (langService == null) initLanguageService();
        }

        // Locking on this instance, the same monitor connect() uses, keeps the chunks of one call
        // together, so concurrent submits on this object do not interleave.
        synchronized (this) {
            submitInChunks(sql);
        }
    }
  
    /*
     * Submit code in pieces of at most SUBMIT_SIZE characters.
     */
    private void submitInChunks(String sql)
            throws Exception
    {
        // start and end mark the current chunk. Each chunk reaches up to SUBMIT_SIZE characters
        // past start.
        int start    = 0;
        int end      = 0;
        int chunkLen = 0;
        String chunk = "";
        StringBuffer temp = new StringBuffer("");       

        // An empty string never enters the loop, so nothing is sent or captured.
        chunkLen = sql.length();

        // Each chunk ends just after its last space. For example, 2500 characters whose last space
        // before index 1000 is at index 989 give a first chunk covering [0,990), and the next
        // chunk starts at 990. A chunk with no space is cut at exactly SUBMIT_SIZE characters.
        while (end < chunkLen) {
            end += SUBMIT_SIZE;
            if (end >= chunkLen) {
                end = chunkLen;
            } else {
                // Don't break in the middle of a word, find a space instead.
                int limit = end;
                while (end > start && sql.charAt(end - 1) != ' ') end--;
                // no space in this chunk: break at the full chunk size
                if (end <= start) end = limit;
            }
            // Chunks meet end to end, so the pieces together reproduce sql exactly.
            chunk = sql.substring(start, end);
           
            // In capture mode, chunks are only collected; otherwise each one goes to the language
            // service right away.
            if (getSubmitCode) {
              temp = temp.append(chunk);
            } else {
              langService.Submit(chunk);
            }
            start = end;
        }

        // We want to set the submitCode for later retrieval
        if (getSubmitCode) {
          // Captured text is appended to earlier submits without any separator between them.
          submitCode = submitCode.append(temp.toString());
        }
    }


    /**
     * Flushes the log without changing the line separator.
     */
    final public String getLog() throws Exception {
      return getLog(null);
    }
   
    /**
     * Flushes the listing without changing the line separator.
     */
    final public String getList() throws Exception {
      return getList(null);
    }

    /**
     * Flush any pending information from the log.
     */
    final public String getLog( String delimiter ) throws Exception 
    {
        // With no language service open, an empty string is returned and no connection is started.
        if (langService == null) return "";

        // The separator is set on the language service before flushing, so it is used in this
        // flush's result.
        if ( delimiter != null ) langService.LineSeparator( delimiter );

        // The "maxlog" setting overrides the default of 100000. A non-numeric value makes new
        // Integer throw NumberFormatException.
        int MAX_LOG_SIZE = 100000;
        String maxlogSize = (String) HrvInfo.getConfigValue(MAX_LOG_SIZE_TAG);
        if (maxlogSize!=null) MAX_LOG_SIZE = new Integer(maxlogSize).intValue();
        return langService.FlushLog(MAX_LOG_SIZE);
    }

    /**
     * Flush any pending information from the list.
     */
    final public String getList( String delimiter ) throws Exception {   
        // Works like getLog(), but flushes the listing output instead of the log.
        if (langService == null) return "";

        if ( delimiter != null ) langService.LineSeparator( delimiter );

        // The listing flush uses the same "maxlog" limit as the log.
        int MAX_LOG_SIZE = 100000;
        String maxlogSize = (String) HrvInfo.getConfigValue(MAX_LOG_SIZE_TAG);
        if (maxlogSize!=null) MAX_LOG_SIZE = new Integer(maxlogSize).intValue();
        return langService.FlushList(MAX_LOG_SIZE);
    }

    /*
     * Shutdown the workspace connection and the factory.
     */
    final public void shutdown() throws Exception {
        // Closes the connection first, then the factory. wFactory can be the same object connect()
        // placed in the global cache, so other sessions that fetched it from there share it.
        stop();

        // Without a factory, only the connection is closed.
        if (wFactory != null) {
            wFactory.shutdown();
        }
     }

    /*
     * Shutdown the workspace connection.
     */
    final public void stop() throws Exception {
        // Closes the LDAP context and the workspace connector, then clears all connection state.
        // wFactory is kept, so a later call on this object reconnects through the same factory.
        if (ctx != null) {
            ctx.close();
        }

        if (connector != null) {
            connector.close();
        }

        // Clearing these fields makes the next getWorkspace(), getRocf() or submit() reconnect
        // from scratch and run preSubmit() again.
        ctx         = null;
        connector   = null;
        workspace   = null;
        langService = null;
        rocfConn    = null;
        rocf        = null;
        conAttrs    = null;

        // Remove ConnectionInterface from HRV Session
        HrvInfo.removeSessionValue(session, "ConnectionInterface");

    }  // stop()
  
    /**
     * Get an IOM workspace object.
     */
    final public IWorkspace getWorkspace() throws Exception {
        // Connects lazily, so the first call may also open the language service only if something
        // else requests it.
        if (workspace == null) connect();

        return workspace;
    }  // getWorkspace()

    /*
     * Get an LDAP directory context (for the IOM workspace factory).
     */
    final public DirContext getDirectoryContext() throws Exception {

        // The context is built once and cached in ctx until stop() closes it.
        if (ctx == null) {
            // The JNDI environment is assembled from configuration values.
            Hashtable env = new Hashtable(5);
            // LDAP.Factory and LDAP.URL must be configured. Hashtable.put throws
            // NullPointerException for a null value, while the three optional keys below are added
            // only when non-empty.
            env.put(Context.INITIAL_CONTEXT_FACTORY, HrvInfo.getConfigValue(LDAP_FACTORY_TAG));
            env.put(Context.PROVIDER_URL, HrvInfo.getConfigValue(LDAP_URL_TAG));

            // Authentication type, bind name and bind password are each added only when configured
            // and non-empty.
            String value = (String) HrvInfo.getConfigValue(LDAP_AUTHENTICATION_TAG);
            if ((value != null) && (!value.equals(""))) {
                 env.put(Context.SECURITY_AUTHENTICATION , value);
            }

            value = (String) HrvInfo.getConfigValue(LDAP_BINDNAME_TAG);
            if ((value != null) && (!value.equals(""))) {
                 env.put(Context.SECURITY_PRINCIPAL, value);
            }

            value = (String) HrvInfo.getConfigValue(LDAP_BINDPW_TAG);
            if ((value != null) && (!value.equals(""))) {
                 env.put(Context.SECURITY_CREDENTIALS, value);
            }
                
            // On failure the error is printed and rethrown. ctx stays null, so the next call tries
            // again.
            try {
                ctx = new InitialDirContext(env);
            } catch (Exception initCtx) {
                 System.out.println(new StringBuffer().append("ConnectionInterface:getDirectoryContext: ").append(initCtx).toString());
                 throw initCtx;
            }
        }
    
        return ctx;
    } // end getDirectoryContext()


    /**
     * getCon() and getRocf() both go through initRocfConn(), which sets rocf and rocfConn
     * together, so either getter initializes both.
     */
    final public Connection getCon()
        throws Exception
    {
        // Initializing here may connect and run the full session setup.
        if(rocfConn == null){
           initRocfConn();
        }
        return rocfConn;
    } // getCon()

    /**
     * Same lazy path as getCon(). On first use it may connect and run the full setup.
     */
    final public Rocf getRocf()
        throws Exception
    {
        if(rocf == null){
          initRocfConn();
        }
        return rocf;
    } // getRocf()  
   
  
    /* 
     * Creates an instance of the ROCF layer.
     */
    private void initRocfConn()
        throws Exception
    {
        // The workspace is needed because it is stored in the ROCF connection below.
        if (workspace == null) connect();

        // Creating ROCF
        rocf = new Rocf(hrvI);

        // Creating connection
        rocfConn = new Connection();
        // Marks the connection as using IOM_TAG as its server architecture and attaches the
        // workspace under the client's workspace key, before rocf.connect uses it.
        Connection.setServerArchitecture(rocfConn, IOM_TAG);
        rocfConn.setObject(IOMBaseClient.WORKSPACEKEY, workspace);

        try {
            // A connect failure is rethrown as RemoteSasException carrying only the localized
            // message.
            rocf.connect(rocfConn);
        } catch (Exception e) {
            throw new RemoteSasException(e.getLocalizedMessage());
        }

        // Opening the language service comes last, after rocf and rocfConn are set. preSubmit(),
        // which runs inside it, can then use them for the SASAUTOS lookup and reposCleanUp()
        // without coming back here.
        if (langService == null) initLanguageService();

    }  // initRocfConn()
}

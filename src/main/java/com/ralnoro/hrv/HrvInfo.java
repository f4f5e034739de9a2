package com.ralnoro.hrv;

import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/** This class represents session specific information such as the current user, warehouse and permissions.
 *  Methods to evaulate the current browser are also provided.  This class is implemented as a singleton. 
 */
public class HrvInfo {
    
    private static Hashtable configInfo   = new Hashtable();
    private static Hashtable globalInfo   = new Hashtable();
    private static Hashtable sessionMsg   = new Hashtable();
    private static Hashtable userHash     = new Hashtable();
    private static Hashtable userHashDual = new Hashtable();
    private static int lifeSpan = 15;
    private static String MainWindowId = "MainHRVWindow";
    private static boolean debug = false;
    
    
    public static String infolistId = "com.ralnoro.hrv.infolist";

    private HrvInfo() {
        super();
    }
    static HrvInfo thisInstance = null;
    static Class hrvInfoClass;

    /**
     * This method returns an instance of HrvInfo.
     * It will return null if there has not yet been an
     * initialization.
     */

    public final static HrvInfo getInstance() {
        return thisInstance;
    }

    /**
     * This method returns an instance of HrvInfo for a
     * context that pre-dates when the servlet was initialized.
     */
    public final static HrvInfo getBatchInstance(String realPath, String virtualPath, String product, String batchFile) throws Exception {
        if (hrvInfoClass == null) {
            hrvInfoClass = classForName("com.ralnoro.hrv.HrvInfo");
        }
        batchInitConfigInfo(hrvInfoClass, realPath, virtualPath, product);
        return thisInstance;
    }
    /**
     * 
     * @param c Class
     */
    private static void batchInitConfigInfo(Class c, String realPath, String virtualPath, String product) throws Exception {

        thisInstance = (HrvInfo) c.newInstance();

        if (product == null) {
            product = "HRVision";
        }
        setGlobalValue("productBaseRealPath", realPath);
        setGlobalValue("productBaseVirtualPath", virtualPath);
        //Read configfile.
        NamedList nl = new NamedList();
        String fileExt = ".ini";
        for (int fileTries = 3; fileTries > 0; fileTries--) {
            // Read the config file
            nl = nl.readFilePath(realPath + "/Config/" + product + fileExt);
            if (nl.size() > 0) {
                break;
            } else if (fileTries == 3) {
                fileExt = ".conf";
            } else {
                fileExt = ".cfg";
            }

        }
        convertNlToHash(nl, configInfo);
        String metaCache = (String) configInfo.get("METACACHE");
        if (metaCache == null) {
            metaCache = "on";
        }
        setGlobalValue("metacache", metaCache);
    }

    /**
     * Copies the named list into the hashtable with upper-cased keys.
     */
    private static void convertNlToHash(NamedList nl, Hashtable h) {

        if (nl != null) {
            String name;
            for (int i = 0; i < nl.size(); i++) {
                name = nl.getName(i);
                if (name != null) {
                    h.put(name.toUpperCase(), nl.getValue(i));
                } 
            }
        }
    }

    /**
     * * user has logged in through batch
     */
    public boolean isLoggedInBatch(HttpSession session) {
        if (session == null) {
            return false;
        }
        else if (getSessionList(session) == null) {
            return false;
        }
        else if (session.getId().equalsIgnoreCase("batch")) {
            return true;
        }

        return false;
    }

    /**
     * date conversion
     */
    public static String convertDate(HttpSession session, String seconds, Locale locale) {

        String returnVal = "";

        try {
            java.util.Date today = new java.util.Date(Long.parseLong(seconds));
            return java.text.DateFormat.getDateTimeInstance(
                java.text.DateFormat.FULL, 
                java.text.DateFormat.FULL, 
                locale).format(today);

        }
        catch (Exception y) {}

        return seconds;

    }

    /**
     * date conversion
     */
    public static String convertDate(HttpSession session, String seconds) {

        Locale locale = (Locale) session.getAttribute("locale");
        return convertDate(session, seconds, locale);
    }

    /**
     * date conversion
     */
    public static String convertDateUS(HttpSession session, String seconds) {

        String returnVal = "";

        try {
            java.util.Date today = new java.util.Date(Long.parseLong(seconds));
            java.util.Locale locale = new java.util.Locale("ENG", "US");
            return java.text.DateFormat.getDateTimeInstance(
                java.text.DateFormat.FULL, 
                java.text.DateFormat.FULL, 
                java.util.Locale.US).format(today);
        }
        catch (Exception y) {}

        return seconds;

    }

    /**
     * This method returns an instance of HrvInfo from
     * within the initialization servlet.
     */

    private static void getInstance(Class c, ServletContext context, HttpServletRequest request) throws Exception {

        thisInstance = (HrvInfo) c.newInstance();
        initConfigInfo(context, request, null);
    }

    public static void setSessionMsg(String user, String msg) {
        //put expiring msg in list
        if (sessionMsg == null) {
            return;
        }
        if (((String)(sessionMsg.get(user))) == null) {
            sessionMsg.put(user, msg);
        }
    }

    public static String getSessionMsg(String user) {
        String ret = (String) sessionMsg.get(user);
        if (ret == null) {
            ret = "";
        } 
        sessionMsg.remove(user);
        return ret;
    }

    public static final HrvInfo getInstance(ServletContext context, HttpServletRequest request, HttpServletResponse response) throws Exception{
        return getInstance(context,request,response,null);
    }
    public static final HrvInfo getInstance(ServletContext context, HttpServletRequest request, HttpServletResponse response, JspWriter out) throws Exception{
        
        try {
            HttpSession session = request.getSession();
            if ((thisInstance == null) && (context != null)) {
                if (hrvInfoClass == null) {
                    hrvInfoClass = classForName("com.ralnoro.hrv.HrvInfo");
                }
                getInstance(hrvInfoClass, context, request);
            }
            if (out!=null){
              session.setAttribute("jspOut",out);
            }
            session.setAttribute("browserType",detectBrowser(request));
            session.setAttribute("locale", request.getLocale());
            
        }catch (java.lang.IllegalStateException z){
            return null;
        }
        
        return thisInstance;
    }

    public static void reReadConfig(ServletContext context, HttpServletRequest request) {
      initConfigInfo(context,request,null);
    }
    /**
     * Reads the configuration and sets up the global path values.
     */
    private static void initConfigInfo(ServletContext context, HttpServletRequest request, String product) {
        setGlobalValue("application", context);
        String fileExt = ".ini";
        String requestUri = null;
        int offset;
        if (product == null) {
            product = "HRVision";
        }
        //Determine Product path.
        String tmpPath = null;

        //Get uri for relative path.
        String prodPath = null;
        requestUri = request.getRequestURI();

       
        for (int filterTries = 2; filterTries > 0; filterTries--) {
                offset = requestUri.lastIndexOf("/");
                if (offset > 0) {
                    requestUri = requestUri.substring(0, offset);
                }else if (offset == 0) {
                    requestUri = "";
                }
        }
        // Build the server part of the url from scheme, server name and port
        String serverName = request.getServerName();
        if (serverName.endsWith("/")) {
            serverName = serverName.substring(0,serverName.length() -1);
        }
        if ((offset = serverName.indexOf("//")) > 0) {
            serverName = new String(serverName.substring(offset + 2));
        }

        String scheme = request.getScheme();
        if (!scheme.endsWith(":")) {
            scheme += ":";
        }
        String baseUrl = scheme + "//" + serverName + ":" + request.getServerPort();
        String configUrl = scheme + "//" + request.getLocalName() + ":" + request.getLocalPort();
        prodPath = baseUrl + requestUri; 
        setGlobalValue("productBaseVirtualPath", prodPath);
		
        tmpPath = request.getServletPath();
        if (tmpPath != null) {
            for (int filterTries = 2; filterTries > 0; filterTries--) {
                offset = tmpPath.lastIndexOf("/");
                if (offset > 0) {
                    tmpPath = tmpPath.substring(0, offset);
                }else if (offset == 0) {
                    tmpPath = "";
                }
            }
        }else {
            tmpPath = "";
        }
        setGlobalValue("productVirtualPath", tmpPath);

        //Read configfile.
        NamedList nl = new NamedList();
		
        for (int fileTries = 3; fileTries > 0; fileTries--) {
            try {
                // Read the config file
                nl = nl.readFilePath2(new java.net.URL(configUrl + "/HRVconfig/" + product + fileExt).openStream());

                if (nl.size() > 0) {
                    break;
                }
            } catch (Exception e) {
                if (fileTries == 3) {
                    fileExt = ".conf";
                } else {
                    fileExt = ".cfg";
                }
            }

        }
		
        // Fall back to the config file in the web application
        if (nl.size() <= 0) {
            fileExt = ".ini";
            for (int fileTries = 3; fileTries > 0; fileTries--) {
                nl = nl.readFilePath(context.getRealPath(tmpPath + "/Config/" + product + fileExt));
                if (nl.size() > 0) {
                    break;
                }else if (fileTries == 3) {
                    fileExt = ".conf";
                }else {
                    fileExt = ".cfg";
                }

            }
        }

        convertNlToHash(nl, configInfo);
        String temp;
        //Convert lifeSpan to int
        temp = (String) configInfo.get("LIFESPAN");

        if (temp != null) {
            lifeSpan = Integer.parseInt(temp);
        }

        temp = (String) configInfo.get("DEBUG");

        // If this is set to yes or y ==> output debug statements to system.out
        if ((temp != null)) {
            if (temp.equalsIgnoreCase("y") || temp.equalsIgnoreCase("yes") || temp.equalsIgnoreCase("ok") || temp.equalsIgnoreCase("true")) 
                debug = true;
        }

        temp = (String) configInfo.get("METACACHE");
        if (temp == null) {
            temp = "on";
        }
        setGlobalValue("metacache",temp);

        //place urls in a vector
        temp = (String) configInfo.get("URLLIST");
        temp = (temp == null) ? "" : temp;
        if (!temp.endsWith(",") && temp.length() > 0) {
            temp += ",";
        }
        int pos = temp.indexOf(",");
        Vector urls = new Vector();
        while (pos > 0) {
            urls.add(temp.substring(0,pos));
            temp = temp.substring(pos+1);
            pos = temp.indexOf(",");
        }
        setGlobalValue("urllist",urls);

    }

    public static final JspWriter getJspWriter(HttpSession session){
        JspWriter out = (JspWriter)session.getAttribute("jspOut");
        return out;
    }
    
    /**
     * Batch access
     */
    public static HttpSession batchLogIn(String warehouse, String user, String password) throws InvalidWarehouseException, Exception {
        HttpSession session = new BatchSession();
        logIn(session, warehouse, user, password);
        return session;
    }

    /**
     * Batch access as admin
     */
    public static HttpSession batchLogIn(String warehouse, String user, String admin, String password) throws InvalidWarehouseException, Exception {
        HttpSession session = new BatchSession();
        logIn(session, warehouse, user, admin, password);
        return session;
    }

    /**
     */
    private static boolean login(String warehouse, String user, String password, CodeBean cb) throws InvalidPasswordException, Exception {

        int result = 0;
        cb.setWarehouseKey(warehouse);
        cb.setUser(user);
        boolean ret;
        ret = cb.isPassword(password);

        return ret;
    }

    /**
     */
    private static boolean login(HttpSession session, String warehouse, String user, String admin, String password, CodeBean cb)  throws InvalidPasswordException, Exception {
        int result = 0;
        cb.setWarehouseKey(warehouse);
        cb.setUser(user);

        CodeBean cb2 = new CodeBean(session);
        cb2.setWarehouseKey(warehouse);
        cb2.setUser(admin);

        boolean ret = cb2.isPassword(password);

        if (!cb2.isAdmin()) {
            return false;
        }

        return ret;
    }

    /**
     */
    private static boolean loginEncrypt(String warehouse, String user, String password, CodeBean cb)  throws InvalidPasswordException, Exception {

        int result = 0;

        cb.setWarehouseKey(warehouse);
        cb.setUser(user);
        boolean ret;

        ret = cb.isURLPasswordEncrypt(password);

        return ret;

    }

    /**
     * This method logs a user into HRVision.
     */
    public static void logIn(HttpSession session, String warehouse, String user, String password) throws InvalidWarehouseException, Exception {
        logIn(session, warehouse, user, "", password, (HttpServletRequest)null);

    }
    public static void logIn(HttpSession session, String warehouse, String user, String password, HttpServletRequest request) throws InvalidWarehouseException, Exception {
        logIn(session, warehouse, user, "", password, request);
    }

    /**
     * This method logs a user into HRVision as an alternate user.
     * Must have initialized the application first.
     */
    public static void logIn(HttpSession session, String warehouse, String user, String admin, String password) throws InvalidWarehouseException, Exception {
        logIn(session, warehouse, user, admin, password, (HttpServletRequest)null);
    }
    
    public static void logIn(HttpSession session, String warehouse, String user, String admin, String password, HttpServletRequest request) throws InvalidWarehouseException, Exception {

        int result = 0;
        boolean ret;
        CodeBean cb = new CodeBean(session);
        VisMsg msg = VisMsg.getInstance(session);

        //check for already logged in user
        String forced = (String) session.getAttribute("confirmForce");
        if (isLoggedIn(user) && (forced == null || !forced.equalsIgnoreCase("yes"))) {
                //user is already logged in and no forced login was confirmed
                throw new UserAlreadyLoggedInException(msg.getLabel("LoginDupeError"));
        }

        if ((admin != null) && (!admin.equals(""))) {
            ret = login(session, warehouse, user, admin, password, cb);
        } else {
            ret = login(warehouse, user, password, cb);
        }

        if (ret) {

            //ok, finish the logoff of the previous user
        if (forced != null && (forced.equalsIgnoreCase("yes"))) {
            //reset the confirmForce attribute
            session.setAttribute("confirmForce","no");

            //display message to previous user about the kill
            if (sessionMsg != null) {
                HrvInfo.setSessionMsg(user,msg.getLabel("ForcedOutMsg") + " "+ new java.util.Date());
            }
            
            //log off the user
            logOff(user);
        }
            session.setMaxInactiveInterval(lifeSpan * 60);

            HrvUserHash infolist = new HrvUserHash();

            session.setAttribute(infolistId, infolist);

            infolist.put("CODEBEAN", cb);
            infolist.put("WAREHOUSE",warehouse);
            WarehouseBean wb = new WarehouseBean(session);
            wb.setMetaKey(warehouse);
            infolist.put("WHPATH",wb.getAttributeValue("path"));
            infolist.put("WAREHOUSEBEAN",wb);
            infolist.put("SECCODE", cb.getSecurityCode());
            infolist.put("USERID", user);
            if (request != null) {
                infolist.put("HOST",request.getRemoteHost());
                infolist.put("IP",request.getRemoteAddr());
            }else {
                infolist.put("HOST","Unknown");
                infolist.put("IP","Unknown");
            }
            infolist.put("LOGINTIME", new java.util.Date());
            userHash.put(user, session);
            debugOut("---- " + user+ " has logged in using session " + session.getId() + " at " + new java.util.Date());
            dumpHashTable(userHash);
            ItemBeanManager ibm = new ItemBeanManager(session);
            ibm.removeTempItems();
        }
    }
    
    /**
     * This method logs a user into a secondary HRVision system with an alternate warehouse.
     */
    public static void dualLogIn(HttpSession session, String warehouse, String user, String password) throws InvalidWarehouseException, Exception {
        CodeBean cb = new CodeBean(session);
 
        if (loginEncrypt(warehouse, user, password, cb) || login(warehouse, user, password, cb)) {
            HrvUserHash infolist = new HrvUserHash();
            infolist.put("WAREHOUSE",warehouse);
            WarehouseBean wb = new WarehouseBean(session);
            wb.setMetaKey(warehouse);
            infolist.put("WHPATH",wb.getAttributeValue("path"));
            infolist.put("WAREHOUSEBEAN",wb);
            infolist.put("CODEBEAN", cb);
            infolist.put("SECCODE", cb.getSecurityCode());
            infolist.put("USERID", user);
            infolist.put("DUAL","yes");
            session.setAttribute(infolistId, infolist);
            userHashDual.put(user, session);
        }

    }
    
    /**
     * This method logs a user into HRVision through a portal using the warehouse
     * named in the user's cookie.  If the login succeeds the user is forwarded to the
     * given page, or to the entry window when none is given.  Otherwise, forwarded to the Login page.
     * The name of the cookie is com.ralnoro.hrv.warehouse and is provided to the
     * viewer through the request.getCookies() method.
     */
    public static void portalLogIn(HttpServletRequest request, HttpServletResponse response, String user) throws InvalidWarehouseException, Exception {
        portalLogIn(request, response, user, "");
    }

    public static void portalLogIn(HttpServletRequest request, HttpServletResponse response, String user, String page) throws InvalidWarehouseException, Exception {
        
        VisMsg msg = VisMsg.getInstance(request.getSession());
        String whCookie = "";
        String loginPage = null;
        String startPage = null;
        Cookie cookie = null;
        
        //get cookies for dual use.
        Cookie[] cookies = request.getCookies();//get 0 or all or array

        if (cookies != null) {
            for (int x=0;x<cookies.length; x++) {
                cookie = cookies[x];
                if (cookie.getName().equals("com.ralnoro.hrv.warehouse")) {
                    whCookie = cookie.getValue();
                    break;
                }
            }
        }
        try {
            HrvInfo.fakeLogIn(request.getSession(), user, whCookie);
        }catch (Exception x) {
            //warehouse info is not correct or doesn't exist.  Check isLoggedIn for this condition.  
        }
        if (!isLoggedIn(user) || !user.equals(getUser(request.getSession()))) {
            page = msg.getLink("LoginHome");
        }else {
            if (page == null || page.equals("")) {
                page = msg.getLink(OptionBean.getInstance(request.getSession()).getOption("entry_window"));
            }
        }
        forwardURL(request, response, page);
    }
    
    /**
     * forward url
     */
    private static void forwardURL(HttpServletRequest request, HttpServletResponse response, String objId) throws Exception {
        if (objId.length() > 2 && objId.startsWith("..")) {  //build relative if needed
            String tmpPath = request.getRequestURI();
            int offset;
            for (int filterTries = 2; filterTries > 0; filterTries--) {
                offset = tmpPath.lastIndexOf('/');
                if (offset > 0) {
                    tmpPath = tmpPath.substring(0, offset);
                }else if (offset == 0) {
                    tmpPath = "";
                }
            }
            String tmpName = "";
            String serverName = request.getServerName();
            
            //Does the serverName already contain the url
            if (serverName.indexOf("//") < 0) {
                String scheme = request.getScheme();
                if (scheme.indexOf(":") < 0) {
                    scheme += "://";
                }
                tmpName = scheme;
            }

            objId = new String(tmpName + serverName + ":" + request.getServerPort() +tmpPath + objId.substring(2));
        }
        response.setStatus(302);
		response.setHeader ("Location", objId);
    }
    
    /**
     * This method is used to determine if a user is logged in.
     * @param user java.lang.String
     */
    public static boolean isLoggedIn(String user) throws Exception {
        
        if ((user == null) || user.equals("")) {
            return false;
        } else if (!userHash.containsKey(user)) {
            return false;
        }

        return true;
    }

    /**
     * This method is used to determine if a user is logged in dual mode.
     * @param user java.lang.String
     */
    public static boolean isDualLoggedIn(String user) throws Exception {
        
        if ((user == null) || user.equals("")) {
            return false;
        } else if (userHashDual.containsKey(user)) {
            return true;
        }

        return false;

    }

    /**
     * This method is used to determine if a user is logged in.
     * @param session HttpSession
     */
    public static boolean isLoggedIn(HttpSession session) throws Exception {
        if (session == null) {
            return false;
        }
        HrvUserHash infolist = getSessionList(session);
        debugOut("infolist in isLoggedIn(" + session.getId() + ") is: " + infolist);
        if (infolist == null) {
            return false;
        }
        return true;
    }
    
    /**
     * This method is used to log a user out of HRVision.
     * @param session HttpSession
     */
    public static void logOff(HttpSession session) throws Exception {
        String user = getUser(session);
        HrvInfo.setSessionMsg(user, "");
        session.invalidate();
    }
    
    /** Removes the given user from the HashTable without calling session.invalidate().
     *  the result should be the same when a user forcibly logs
     *  off when he was already logged in.
     */
    public static void removeUser(String user) {
        if (user != null) {
            HrvInfo.setSessionMsg(user, "");
        }

        userHash.remove(user);
    }

    /** Removes the given user from the dual HashTable without calling session.invalidate().
     */
    public static void removeUserDual(String user) {
        if (user != null) {

            userHashDual.remove(user);
        }
    }

    /**
     * This method is used to log a user out of HRVision.
     * @param user java.lang.String
     */
    public static void logOff(String user) throws Exception {
        HttpSession session = (HttpSession) userHash.get(user);
        if (session != null) {
            logOff(session);
        }
    }

    /**
     * This method is used to log a dual mode user out of HRVision.
     * @param user java.lang.String
     */
    public static void dualLogOff(String user) throws Exception {
        HttpSession session = (HttpSession) userHashDual.get(user);
        logOff(session);
    }

    /**
     * fake login, no password or admin.
     */
    public static void fakeLogIn(HttpSession session, String user, String warehouse) throws Exception {

        if (session == null) return;
        CodeBean cb = new CodeBean(session);
        cb.setWarehouseKey(warehouse);
        cb.setUser(user);
        logIn(session, warehouse, user, cb.getPassword());
    }

    /**
     *Retrieve the Hashtable of user information associated with the current session.
     *If the user is not logged in, null is returned.
     */
    private static HrvUserHash getUserList(HttpSession session) {
        if (session == null) {
            return null;
        }
        HrvUserHash infolist = (HrvUserHash) session.getAttribute(infolistId);
        return infolist;
    }

    /**
     *Retrieve the Hashtable of user information associated with the current session.
     *If the user is not logged in, null is returned.
     */
    private static HrvUserHash getSessionList(HttpSession session) {
        if (session == null) {
            return null;
        }
        HrvUserHash infolist = (HrvUserHash) session.getAttribute(infolistId);
        return infolist;
    }

    /**
     * returns <user> for some flavor of <x>/<y>\<z>user.
     */
    public static String getRemoteUser(HttpServletRequest request) {
        String user = request.getRemoteUser();
        int place = 0;

        if (user != null) {
            place = user.lastIndexOf("\\");

            if (place > -1) {
                user = new String(user.substring(place + 1));
            }else {
                place = user.lastIndexOf("/");
                if (place > -1) {
                    user = new String(user.substring(place + 1));
                }
            }
        }
        return user;
    }

    /**
     * Return the warehouse path list.
     */
    public static String getWarehouse() {
        return (String) configInfo.get("WHLOCS");
    }

    /**
     * Return the session lifespan in minutes (config value LIFESPAN, else 15).
     */
    public static int getLifeSpan() {
        return lifeSpan;
    }

    /**
     * returns the warehouse location(s).
     * (config list entry)
     */
    public static String getWarehouseLocs() {
        return (String) configInfo.get("WHLOCS");
    }

    /**
     * Retrieve the Context for this server.
     */
    public static ServletContext getApplication() {
        return (ServletContext) globalInfo.get("APPLICATION");
    }

    /**
     * Return the product's virtual path.
     * This does not have the base server part of the
     * path.
     */
    public static String getVirtualProductPath() {
        return (String) globalInfo.get("PRODUCTVIRTUALPATH");
    }

    /**
     * Return the base virtual path of the product.
     */
    public static String getProductBaseVirtualPath() {
        return (String) globalInfo.get("PRODUCTBASEVIRTUALPATH");
    }

    /**
     * Return the path to root page of hrvision
     */
    public static String getProductBaseRealPath() {

        String path = (String) HrvInfo.getGlobalValue("productBaseRealPath");

        if ((path == null) || (path.equals(""))) {
            path = getApplication().getRealPath(getVirtualProductPath() + "/");
        }
        //UNIX systems.
        path = path.replace('\\', '/');

        return path;
    }

    /**
     * Retrieve a value from global spot.
     * @return java.lang.Object.
     * @param key java.lang.String.
     */
    public static synchronized Object getGlobalValue(String key) {
        Object val = null;
        if (key != null) {
            val = globalInfo.get(key.toUpperCase());
        }
        return val;
    }

    /**
     * Remove a value from global spot.
     * @param key java.lang.String.
     */
    public static synchronized void removeGlobalValue(String key) {
        if (key != null) {
            globalInfo.remove(key.toUpperCase());
        }
    }

    /**
     * Set a value into the global spot.
     * @param key java.lang.String.
     * @param val java.lang.Object.
     */
    public static synchronized void setGlobalValue(String key, Object val) {
        if (key != null) {
            globalInfo.put(key.toUpperCase(), val);
        }
    }

    /**
     * Retrieve a config value.
     * @return java.lang.Object.
     * @param key java.lang.String.
     */
    public static Object getConfigValue(String key) {
        Object val = null;
        if (key != null) {
            val = configInfo.get(key.toUpperCase());
        }
        return val;
    }

    /**
     * Remove a config value.
     * @param key java.lang.String.
     */
    public static void removeConfigValue(String key) {
        if (key != null) {
            configInfo.remove(key.toUpperCase());
        }
    }

    /**
     * Set a value into the config spot.
     * @param key java.lang.String.
     * @param val java.lang.Object.
     */
    public static void setConfigValue(String key, Object val) {
        if (key != null) {
            configInfo.put(key.toUpperCase(), val);
        }
    }

    /**
     * This method returns the current warehouse subject of the current session.
     */
    public static String getWarehouse(HttpSession session) {
        HrvUserHash infolist = (HrvUserHash) session.getAttribute(infolistId);
        if (infolist == null) {
            return "";
        }else {
            return (String) infolist.get("WAREHOUSE");
        }
    }

    /**
     * This method returns the path of the current warehouse of the current session.
     */
    public static String getWarehousePath(HttpSession session) {

        HrvUserHash infolist = (HrvUserHash) session.getAttribute(infolistId);
        if (infolist == null) {
            return null;
        }else {
            return (String) infolist.get("WHPATH");
        }
    }

    /**
     * This method returns the user information of the current session for an admin user.
     */
    public HrvUserHash getAdminUsersList(HttpSession session) throws InvalidUserException, Exception {
        if (isUserAdmin(session)) {
            HrvUserHash infolist = (HrvUserHash) session.getAttribute(infolistId);
            return infolist;
        }else {
            throw new InvalidUserException("HrvInfo/set: User is not admin");
        }
    }

    /**
     * This method returns a Hashtable of all the users of the current servlet.
     */
    public Hashtable getAdminUserList(HttpSession session) throws InvalidUserException, Exception {
        if (isUserAdmin(session)) {
            return userHash;
        }else {
            throw new InvalidUserException("HrvInfo/set: User is not admin");
        }
    }

    /**
     * This method returns the value stored for the key in the current user session.
     */
    public static Object getUserValue(HttpSession session, String key) {

        Object ret;
        try {
            ret = getSessionValue(session, key);
        }catch (java.lang.IllegalStateException z) {
            return null;
        }
        return ret;
    }

    public static String getUserSeccode(HttpSession session) throws Exception {
        String ret = null;
        ret = (String) getSessionValue(session, "seccode");
        return ret;
    }
    
    public static boolean isUserAdmin(HttpSession session) throws Exception {
        String seccode = getUserSeccode(session);
        if (seccode.equals("SYSADM")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * User information
     */
    public static String getUser(HttpSession session) {
        HrvUserHash infolist = (HrvUserHash) session.getAttribute(infolistId);
        if (infolist == null) {
            return null;
        }else {
            return (String) infolist.get("USERID");
        }
    }

    public static WarehouseBean getWarehouseBean(HttpSession session) {
        HrvUserHash infolist = (HrvUserHash) session.getAttribute(infolistId);
        if (infolist == null) {
            return null;
        }else {
            return (WarehouseBean) infolist.get("WAREHOUSEBEAN");
        }
    }
    public static String getWarehouseBeanDesc(HttpSession session) throws Exception {
       return getWarehouseBean(session).getAttributeValue("desc");
    }

    public static CodeBean getCodeBean(HttpSession session) {
        if (session != null) {
            HrvUserHash infolist = (HrvUserHash) session.getAttribute(infolistId);
            if (infolist == null) {
                return null;
            }else {
                return (CodeBean) infolist.get("CODEBEAN");
            }
        }
        return null;
    }

    /**
     * Remove a name-value pair from the session map.
     */
    public static void removeUserValue(HttpSession session, String key) {
        HrvUserHash infolist = (HrvUserHash) session.getAttribute(infolistId);
        if ((infolist != null) && (key != null)) {
            infolist.remove(key.toUpperCase());
        }
    }
    
    /**
     * This sets a name-value pair into the current user session.
     */
    public static void setUserValue(HttpSession session, String key, Object val) throws InvalidUserException {
        HrvUserHash infolist;
        try {
            infolist = (HrvUserHash) session.getAttribute(infolistId);
        }catch (java.lang.IllegalStateException z) {
            infolist = null;
        }
        if (infolist == null) {
            throw new InvalidUserException("HrvInfo/set: User is not logged in");
        }else if (key != null) {
            infolist.put(key.toUpperCase(), val);
        }
    }

    /**
     * This method is used to determine the specific type of browser connecting to the servlet.
     */
    private static String detectBrowser(HttpServletRequest request) {

        String browser = "Unknown";

        String appVersion = request.getHeader("User-Agent");

        if (appVersion == null) {
            return browser;
        }
        appVersion = appVersion.toLowerCase();

        if (appVersion.indexOf("msie") > -1) {
            return "IE";
        }else if (appVersion.indexOf("opera") > -1) {
            return "Opera";
        }else if (appVersion.indexOf("mozilla") > -1) {
            return "NN";
        }

        return browser;
    }

    /**
     * This method returns a unique window id for the current session.
     */
    public static String getNewWindowId(HttpSession session) throws Exception {
        return getNewWindowId(session, null);
    }

    /**
     * This method returns the window id in use but will check the id to ensure is has
     * been logged.
     */
    public static String getNewWindowId(HttpSession session, String wid) throws Exception {
        
        Vector v = (Vector) getSessionValue(session, "windowList");
        int num = 0;
        String stmp = "";
        int offset = -1;

        if ((v == null) || (wid == null) || (wid.equals(""))) {
            if ((v == null) || (v.isEmpty())) {
                v = new Vector();
                setSessionValue(session, "windowList", v);
            }else { 
                //get the last ID in the list
                int x = v.size() - 1;
                while ((x >= 0) && (offset < 0)) {
                    stmp = (String) v.get(x);
                    offset = stmp.indexOf("_", 16);
                    x--;
                }

                try {
                    num = Integer.parseInt(stmp.substring(offset + 1));
                }catch (Exception z) {
                    num++;
                }
            }

            String user = getUser(session);
            user = user.replace('@', 'X');
            user = user.replace('_', 'X');
            user = user.replace('.', 'X');

            String newId = "HRVOutputViewer_" + user + "_" + ++num;
            v.add(newId);
            return newId;
        }
        //already in the list
        if (!v.contains(wid)) {
            v.add(wid);
        }
        return wid;
    }

    /**
     * This method adds the window id "MainHRVWindow" to the list of the current session.
     */
    public static void addInitialWindowId(HttpSession session) throws Exception {
        Vector v = (Vector) getSessionValue(session, "windowList");
        if (v == null) {
            v = new Vector();
            setSessionValue(session, "windowList", v);
        }
        v.add(MainWindowId);
    }

    /**
     * This method returns the id of the main window.
     */
    public static String returnMainWindowId() {
        return MainWindowId;
    }

    /**
     * This method is called to return the list of window ids currently in use for the current session.
     */
    public static Vector getUsedWindowIds(HttpSession session) {
        Vector v = (Vector) getSessionValue(session, "windowList");
        return v;
    }

    /**
     * This method is called to remove a window id from the current list for the current session.
     */
    public static void removeWindowId(HttpSession session, String wid) {
        Vector v = (Vector) getSessionValue(session, "windowList");
        v.remove(wid);
    }

    /**
     * This method is called to return the browser type of the current session.
     */
    public static String getBrowserType(HttpSession session) {

        String type = "";
        try {        
            type = (String)session.getAttribute("browserType");
        }catch (java.lang.IllegalStateException z) {
            type = "";
        }
        return type;

    }

    /**
     * This method is called to return an user value from the data stored in the current session.
     */
    public static Object getSessionValue(HttpSession session, String key)  {
        Object ret = null;
        try {
            HrvUserHash infolist = (HrvUserHash) session.getAttribute(infolistId);
            if ((infolist != null) && (key != null)) {
                ret = infolist.get(key.toUpperCase());
            }
        }catch(IllegalStateException y) {return null;}
        return ret;
    }

    /**
     * This method is called to remove a name-value pair from the session data.
     */
    public static void removeSessionValue(HttpSession session, String key) {
        HrvUserHash infolist = null;
        try {
            infolist = (HrvUserHash) session.getAttribute(infolistId);
        }catch (Exception x) {}
        if ((infolist != null) && (key != null)) {
            infolist.remove(key.toUpperCase());
        }
    }

    /**
     * This method is called to set a name-value pair into the session data.
     */
    public static void setSessionValue(HttpSession session, String key, Object val) throws InvalidSessionException {
        HrvUserHash infolist = (HrvUserHash) session.getAttribute(infolistId);
        if (infolist == null) {
            throw new InvalidSessionException("HrvInfo/set: Session is not logged in");
        }else if (key != null) {
            infolist.put(key.toUpperCase(), val);
        }
        return;
    }
    
    /**
     * This method is called to put out debug statements.
     */
    public static void debugOut(String text) {
        
        if (debug) {
            System.out.println(text);
        }
        return;
    }    
    
    /**
     * This method is called to put out debug statements describing the hashtable.
     */
    public static void dumpUserHashTable() {
        HrvInfo.dumpHashTable(userHash);
        return;
    }
    
    /**
     * This method is called to put out debug statements describing the passed hashtable.
     */
    public static void dumpHashTable(Hashtable x) {
        if (debug) {
            try {
                Enumeration userenum = x.keys();
                String user;
                HttpSession session;
                System.out.println("\nCurrent list of users, and thier sessions, logged in to HR Vision.");
                while (userenum.hasMoreElements()) {
                    user = (String) userenum.nextElement();
                    session = (HttpSession) x.get(user);
                    System.out.println(user + " .......... " + session.getId() );
                }
                System.out.println("\n");
            }catch (Exception y) {
            }
            return;
        }
        return;
    }
    
    static Class classForName(String class_) {
        try {
            return Class.forName(class_);
        }catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

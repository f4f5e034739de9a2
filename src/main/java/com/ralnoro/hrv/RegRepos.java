/*
 * Command-line tool that logs one user in to a warehouse in batch mode and then registers a
 * metadata repository for each user the warehouse lists. main parses flag and value pairs, logs in
 * and obtains a connection interface with its remote object factory. For each user it creates a
 * directory and calls registerMetabase through a remote REGISTERInterface, running a SAS cleanup
 * macro and retrying once when registration reports failure. It finally drains the SAS log into
 * the file named by -log, shuts the connection down and logs the user off.
 */
package com.ralnoro.hrv;

import com.ralnoro.hrv.register.REGISTERInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;

import java.io.FileWriter;
import java.util.List;

import javax.servlet.http.HttpSession;

/** This class will implement the command line registration
    functionality.  This includes:
         1. logging in the user
         2. running registertool to register all of their metadata
         3. logging out and printing out the SAS log
 */

public class RegRepos {

    /**
     * Opened by main only when -log is given, then written by printOutLog whenever its log
     * argument is non-empty.
     */
    static FileWriter logWriter;


    public RegRepos() {}

    /** main method
     *
     * @param args String[] arguments passed
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        String userId        = "";
        String password      = "";
        String warehouse     = "";
        String log           = "";
        String product       = "";
        String virtual       = "";
        String tnum          = "";
        String key           = "";
        HttpSession session    = null;

        ConnectionInterface CI = null;
        Rocf rocf =  null;
        Connection con  = null;

        try {
            // Each argument's value is simply the next argument, and the loop does not skip it, so
            // values are also tested as flags. Any argument containing "?", even a password, ends
            // with the usage text. Unknown flags are ignored, and a later duplicate flag
            // overwrites an earlier one.
            for (int i = 0; i < args.length; ++i) {
                String arg = args[i];
                String value;
                if (i + 1 < args.length) value = args[i + 1];  else value = "";

                if (arg.indexOf("?") >= 0) throw new Exception("usage has been output.");
                else if (arg.equalsIgnoreCase("-u") || arg.equalsIgnoreCase("-user")) {
                    userId = value;
                } else if (arg.equalsIgnoreCase("-pw")) {
                    password = value;
                }
                else if (arg.equalsIgnoreCase("-wh")) {
                    warehouse = value;
                }
                else if (arg.equalsIgnoreCase("-log")) {
                    log = value;
                }
                else if (arg.equalsIgnoreCase("-prod")) {
                    product = value;
                } else if (arg.equalsIgnoreCase("-vprod")) {
                    virtual = value;
                }
            }
            // -log is the only optional setting; when it is empty, the SAS log is not saved.
            if (userId.equals("")) {
                throw new Exception("No userid specified.");
            }
            if (password.equals("")) {
                throw new Exception("No password specified.");
            }
            if (warehouse.equals("")) {
                throw new Exception("No warehouse key specified.");
            }
            if (product.equals("")) {
                throw new Exception("No product path was specified.");
            }
            if (virtual.equals("")) {
                throw new Exception("No virtual product path was specified.");
            }

            // log in
            HrvInfo userInfo = HrvInfo.getBatchInstance(product, virtual, null, userId);
            // isLoggedInBatch checks the session this login returns; any failure here falls
            // through to the usage text.
            session = HrvInfo.batchLogIn(warehouse, userId, password);
            if (!userInfo.isLoggedInBatch(session))
                throw new Exception("Log in failed.");

        } //end try
        catch (Exception ex) {
            // main returns after printing the usage, so the steps below never run without a
            // session.
            System.out.println("Error in Repository Registration: " + ex);
            System.out.println("");
            System.out.println("Usage: Java RegRepos -u<ser> userid -pw password -wh warehousekey -prod productPath -log saslog");
            System.out.println("  where: userid is your HRVision userid.");
            System.out.println("         password is your HRVision password.");
            System.out.println("         warehouse is the HRVision warehouse to refresh.");
            System.out.println("         saslog is the file the SAS log will be written to.");
            System.out.println("         productPath is the path to the product on the web server.");
            System.out.println("         virtual productPath is the virtual path to the product on the web server.");
            System.out.println("");
            System.out.println("");
            return;
        }
        // get a rocf to connect to java
        try
        {
            // A connection failure is printed, and the user is logged off before it is passed on.
            VisMsg.getInstance(session);
            CI = ConnectionInterface.getInstance(session);
            // rocf and con serve every user's remote REGISTERInterface, and CI handles the cleanup
            // submits and the final log.
            rocf = CI.getRocf();
            con = CI.getCon();
        }
        catch (Exception e) {
            System.out.println("Could not get a connection interface");
            HrvInfo.logOff(userId);
            throw e;
        }

        // get path to <warehouse>/userdata
        tnum  = HrvInfo.getWarehouseBean(session).getUserDataPath();

        System.out.println("root = " + tnum);

        // get list of users.
        List keyList = HrvInfo.getCodeBean(session).getUsersSorted("ascending");
        System.out.println("keyList = " + keyList);

        // for each user register in java
        String userPath;
        // Users are processed in ascending order. Each path is the userdata root plus "/" and the
        // user key, so root /data/userdata and key u01 give /data/userdata/u01. createUserDir also
        // receives repos_ plus the warehouse key.
        for (int i = 0; i < keyList.size(); i++) {
            key = (String) keyList.get(i);

            userPath = tnum.concat("/" + key);

            try {
                REGISTERInterface registerr = (REGISTERInterface)rocf.newInstance("com.ralnoro.hrv.register.REGISTERInterface", con);
                registerr.createUserDir(userPath, "repos_" + warehouse );
                String resultStr = registerr.registerMetabase(userPath, warehouse);

                System.out.println();
                System.out.println("User Id = " + key);
                System.out.println("Message: = " + resultStr);
                System.out.println("Base Path = " + userPath);

                // check for repository
                if (resultStr.equals("Repository registration unsuccessful.") ) {
                    // Success is judged only by this exact message text. On failure, %reposcleanup
                    // runs with all=y on userPath/repos_<warehouse>, for example
                    // /data/userdata/u01/repos_wh1, and registration is tried once more. If that
                    // attempt also fails, the cleanup runs again with no third try.
                    System.out.println();
                    System.out.println("cleanup routine");
                    // run repository cleanup in client method
                    String cleanupStr = userPath + "/repos_" + warehouse;
                    StringBuffer code = new StringBuffer();

                    // print code to log
                    code.append("%reposcleanup(path=" + cleanupStr + ", all=y);");
                    CI.submit(code.toString());
                    // Emptying the buffer after each submit keeps the second cleanup from
                    // resubmitting the first statement.
                    code.replace(0,code.length(),"");

                    // register metabase repository again
                    resultStr = registerr.registerMetabase(userPath, warehouse);


                    System.out.println();
                    System.out.println("User Id = " + key);
                    System.out.println("Message: = " + resultStr);
                    System.out.println("Base Path = " + userPath);

                    // check for repository
                    if (resultStr.equals("Repository registration unsuccessful.") ) {
                        System.out.println();
                        System.out.println("cleanup routine");
                        // print code to log
                        code.append("%reposcleanup(path=" + cleanupStr + ", all=y);");
                        CI.submit(code.toString());
                        code.replace(0,code.length(),"");
                    }
                }

            }
            catch (Exception e) {
              // A failure for one user is printed, and the loop moves on to the next user.
              System.out.println("Exception " + e.toString());
            }
        }




        // get log
        if (!log.equals("")) {
            // FileWriter replaces any existing file, and getLog is called repeatedly, writing each
            // chunk, until it returns an empty string.
            logWriter = new FileWriter(log);
            String sasLog = CI.getLog();
            while (sasLog.length() > 0) {
                printOutLog(log, sasLog);
                sasLog = CI.getLog();
            }
            logWriter.close();
        }

        // Shutdown and logoff run only when every step above returned normally.
        CI.shutdown();
        HrvInfo.logOff(userId);
    } //end main

    /**
     * With a non-empty log, the chunk goes to logWriter, which main must have opened, and is
     * flushed at once. Otherwise it is printed to standard output between banner lines.
     */
    public static void printOutLog(String log, String sasLog)
        throws Exception {
        if (!log.equals("")) {
            logWriter.write(sasLog);
            logWriter.flush();
        } else {
            System.out.println("================ SAS Log =================");
            System.out.println(sasLog);
            System.out.println("============== end SAS Log ===============");
        }
    } //end printOutLog
}//end RegRepos

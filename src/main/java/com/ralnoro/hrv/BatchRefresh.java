/*
 * Runs as a command-line batch job. It reads flags, logs in to a warehouse and puts a locale on
 * the session. It then refreshes tables and, unless -metaonly is given, each report, analysis and
 * KPI whose "wh_refresh" attribute is "YES". Admin users work on the public location and other
 * users on the private one. Afterwards it drains the SAS log and listing from the connection to
 * files or the console, shuts the connection, logs off, and for admins records the run times on
 * the warehouse.
 */
package com.ralnoro.hrv;

import com.ralnoro.net.server.RemoteSasException;

import java.io.FileWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

/**
  * This class will refresh a subset of the objects inside of HR Vision:
  * tables, and the reports, analyses and KPIs marked for warehouse refresh.
  * Admin users process the public items, other users the private ones.
  *
  * Example:
  * java com.ralnoro.hrv.BatchRefresh -u<ser> userid -pw password -wh DEMO -log log.txt -out output.txt
  * -prod productPath -vprod virtualProductPath
    */

public class BatchRefresh
{
  /**
   * These are static so that main can open them and printOutLog and printOutList can write through
   * them. Each stays null when its file name is empty, and the print methods then write to
   * standard output instead.
   */
  static FileWriter logWriter;
  static FileWriter listWriter;

  public static void main(String args[]) throws Exception
  {
    HrvInfo appInfo = null;


    String user = "";      // HRVision user to change as.
    // Passed to batchLogIn next to user, but not required by the checks below.
    String puser = "";
    String pw = "";        // HRVision password for user to change as
    String whKey = "";     // Warehouse key to refresh
    String log = "";       // Filename to write the SAS log to.
    String output = "";    // Filename to write the SAS output to.
    String prodPath = "";  // Product path
    String vProdPath = ""; // Virtual product path


    String passThru = "";       // Temporary parameter string
    String p1 = "";             // parm 1


    boolean justLoad = false;  // update the metadata only, without running SAS code.


    VisMsg vM;                 // HRvision Message labels object.

    HttpSession session = null;    // Session created by the batch login.
    String mesg;         // Text of an error

    vM = null;

    try
    {
      // Each argument is read in turn and p1 holds the one after it. Because x moves by one, a
      // flag's value is also tested as a flag on the next pass: "-wh DEMO" sets whKey and then
      // "DEMO" matches nothing. Unknown arguments are ignored, and a flag in last position gets
      // "".
      int x=0;
      while (x < args.length)
      {
        passThru = args[x];
        if (x+1<args.length)
          p1 = args[x+1];
        else
          p1 = "";

        // Any argument containing "?" jumps to the catch below, which prints the usage text.
        if (passThru.indexOf("?")>=0)  // print out usage.
          throw new Exception("usage has been output.");
        else if (passThru.equalsIgnoreCase("-u") || passThru.equalsIgnoreCase("-user"))
          user   = p1;
        else if (passThru.equalsIgnoreCase("-pu"))
          puser   = p1;
        else if (passThru.equalsIgnoreCase("-pw"))
          pw   = p1;
        else if (passThru.equalsIgnoreCase("-wh"))
          whKey   = p1;
        else if (passThru.equalsIgnoreCase("-log"))
          log   = p1;
        else if (passThru.equalsIgnoreCase("-out"))
          output   = p1;
        else if (passThru.equalsIgnoreCase("-prod"))
          prodPath   = p1;
        else if (passThru.equalsIgnoreCase("-vprod"))
          vProdPath   = p1;
        else if (passThru.equalsIgnoreCase("-metaonly"))
          justLoad   = true;
        x++;
      }

      // mesg is set before each check so the exception text names the missing argument. puser, log
      // and output are optional.
      mesg = "No userid specified.";
      if (user.equals("")) throw new Exception(mesg);
      mesg = "No password specified.";
      if (pw.equals("")) throw new Exception(mesg);

      mesg = "No warehouse key specified.";
      if (whKey.equals("")) throw new Exception(mesg);
      mesg = "No product path was specified.";
      if (prodPath.equals("")) throw new Exception(mesg);
      mesg = "No virtual product path was specified.";
      if (vProdPath.equals("")) throw new Exception(mesg);


      // If error checking has passed, login, get locale, and set to the session.
      appInfo = HrvInfo.getBatchInstance(prodPath, vProdPath, null, user);
      session = HrvInfo.batchLogIn(whKey, user, puser, pw);

      mesg = "Log in failed.";
      // The login is checked against the returned session before any option is read from it.
      if (!appInfo.isLoggedInBatch(session)) throw new Exception(mesg);

      Object obj = OptionBean.getInstance(session);
      OptionBean opBean = (OptionBean)obj;
      String tmp = opBean.getOption("bldlocale");

      // The "bldlocale" option is split on "_" or "-"; "fr_CA" gives ("fr","CA") and "de" gives
      // ("de",""). A missing or empty option gives ("en","US").
      Locale locale = null;
      if (tmp == null || tmp.equals(""))
        locale = new Locale("en", "US");
      else
      {
        String tmp1 = ""; String tmp2 = "";
        StringTokenizer st = new StringTokenizer(tmp, "_-");
        tmp1 = st.nextToken();
        if (st.hasMoreTokens())
          tmp2 = st.nextToken();
        locale = new Locale(tmp1, tmp2);
      }
      // Later beans read the locale from this session attribute.
      session.setAttribute("locale", locale);
    }
    catch (Exception ex)
    {
      // Any failure in parsing, login or locale setup prints the error and usage, then returns
      // without rethrowing.
      System.out.println("Error in BatchRefresh: " + ex);
      System.out.println("");
      System.out.println("Usage: Java BatchRefresh -u<ser> userid -pw password -wh warehousekey -prod productPath -log saslog -out sasout <-metaonly>");
      System.out.println("  where: userid is your HRVision userid.");
      System.out.println("         password is your HRVision password.");
      System.out.println("         warehouse is the HRVision warehouse to refresh.");
      System.out.println("         saslog is the file the SAS log will be written to.");
      System.out.println("         sasout is the file the SAS output will be written to.");
      System.out.println("         productPath is the path to the product on the web server.");
      System.out.println("         virtual productPath is the virtual path to the product on the web server.");
      System.out.println("         -metaonly will not run SAS code, it will update HR Vision metadata from existing SAS data.");
      System.out.println("");
      System.out.println("");
      return;
    }


    try
    {
      // vM is assigned inside this try so the catch blocks at the end can print localized
      // connection messages.
      vM = VisMsg.getInstance(session);

      ConnectionInterface conn = ConnectionInterface.getInstance(session);
      WarehouseBean whBean = HrvInfo.getWarehouseBean(session);
      // The warehouse bean is positioned on whKey so the timing attributes written at the end go
      // to that warehouse.
      whBean.setMetaKey(whKey);

      Date beginDT, doneDT;

      String beginDTStr = "", doneDTStr = "";
      // Gather time before run.
      beginDT = new Date();

      // Each phase has its own try, so a failure prints "e: ..." and the job goes on to the next
      // phase.
      try
      {
        TableBean tb = new TableBean(session);
        tb.updateMetaOnly = justLoad; // when true, only the metadata is updated, no SAS code is run.


        if (HrvInfo.isUserAdmin(session))
          tb.setMetaLocation(TableBean.PUBLIC_LOC);
        else
          tb.setMetaLocation(TableBean.PRIVATE_LOC);

        // Tables are refreshed even with -metaonly. In that case updateMetaOnly limits the work to
        // metadata.
        tb.refreshItemList(conn);
      }
      catch (Exception ex1)
      {
        System.out.println("e: " + ex1);
      }

      try
      {
        // Reports, analyses and KPIs are skipped entirely with -metaonly.
        if (!justLoad)
        {
          ReportBean rb = new ReportBean(session);
          List reports;

          if (HrvInfo.isUserAdmin(session))
            rb.setMetaLocation(ReportBean.PUBLIC_LOC);
          else
            rb.setMetaLocation(ReportBean.PRIVATE_LOC);

          // The key is cleared before getItems, then set to each returned key in turn so
          // getAttributeValue reads that item.
          rb.setMetaKey("");
          reports = rb.getItems();
          Iterator it = reports.iterator();
          String attrVal = null;
          while (it.hasNext())
          {
            String rep = (String)it.next();
            rb.setMetaKey(rep);
            attrVal = rb.getAttributeValue("wh_refresh");
            // Only a value equal to "YES", ignoring case, triggers a refresh; null or any other
            // value skips the item. The per-item try keeps one failure from ending the loop.
            if (attrVal != null && attrVal.equalsIgnoreCase("YES"))
            {
              try
              {
                rb.refreshItem();
                System.out.println("Report key=" + rep + " has been refreshed.");
              }
              catch (Exception ex2)
              {
                System.out.println("Error occurred with Report key=" + rep + ": " + ex2);
              }
            }
          }
        }
      }
      catch (Exception ex1)
      {
        System.out.println("e: " + ex1);
      }



      try
      {
        if (!justLoad)
        {
          // Same location, listing and flag pattern as the report phase.
          AnalysisBean ab = new AnalysisBean(session);

          if (HrvInfo.isUserAdmin(session))
            ab.setMetaLocation(AnalysisBean.PUBLIC_LOC);
          else
            ab.setMetaLocation(AnalysisBean.PRIVATE_LOC);
          ab.setMetaKey("");
          List items = ab.getItems();
          String attrVal = null;
          Iterator it = items.iterator();
          while (it.hasNext())
          {
            String item = (String) it.next();
            ab.setMetaKey(item);
            attrVal = ab.getAttributeValue("wh_refresh");
            if (attrVal != null && attrVal.equalsIgnoreCase("YES"))
            {
              try
              {
                // AnalysisBean.refreshItem always throws UnrefreshableException, so each flagged
                // analysis reaches the catch below and prints an error line.
                ab.refreshItem();
                System.out.println("Analysis key=" + item + " has been refreshed.");
              }
              catch (Exception ex2)
              {
                System.out.println("Error occurred with Analysis key=" + item + ": " + ex2);
              }
            }
          }
        }
      }
      catch (Exception ex1)
      {
        System.out.println("e: " + ex1);
      }



      try
      {
        if (!justLoad)
        {
          // Same pattern again, applied to KPIs.
          KPIBean opi = new KPIBean(session);

          if (HrvInfo.isUserAdmin(session))
            opi.setMetaLocation(KPIBean.PUBLIC_LOC);
          else
            opi.setMetaLocation(KPIBean.PRIVATE_LOC);
          opi.setMetaKey("");
          List items = opi.getItems();
          String attrVal = null;
          Iterator it = items.iterator();
          while (it.hasNext())
          {
            String item = (String) it.next();
            opi.setMetaKey(item);
            attrVal = opi.getAttributeValue("wh_refresh");
            if (attrVal != null && attrVal.equalsIgnoreCase("YES"))
            {
              try
              {
                opi.refreshItem();
                System.out.println("KPI key=" + item + " has been refreshed.");
              }
              catch (Exception ex2)
              {
                System.out.println("Error occurred with KPI key=" + item + ": " + ex2);
              }
            }
          }
        }
      }
      catch (Exception ex1)
      {
        System.out.println("e: " + ex1);
      }


      try
      {
      // The log writer is opened only when a file name was given. This must happen before
      // printOutLog runs, because printOutLog uses the writer whenever the name is non-empty.
      if (!log.equals(""))
        logWriter = new FileWriter(log);

      // getLog is called repeatedly until it returns an empty string. Each chunk is written and
      // flushed as it arrives.
      String str = conn.getLog();
      while (str.length() > 0)
      {
        printOutLog(log, str);
        str = conn.getLog();
      }

      if (!output.equals(""))
        listWriter = new FileWriter(output);
      // The SAS listing is drained the same way into listWriter or the console.
      str = conn.getList();
      while (str.length() > 0)
      {
        printOutList(output, str);
        str = conn.getList();
      }
      }
      finally
      {
        // The writers are closed in an inner try so that the finally below still shuts the SAS
        // connection and logs the user off if a close throws.
        try
        {
          if (logWriter != null) logWriter.close();
          if (listWriter != null) listWriter.close();
        }
        finally
        {
      // close the connection with the SAS server.
      conn.shutdown();

      // Log off of the warehouse.
      HrvInfo.logOff(user);
      System.out.println("Logged Off");
        }
      }


      // Gather time after the run.
      doneDT = new Date();

      // The times are in milliseconds since the epoch. Elapsed time is stored in whole seconds
      // using integer division: 125400 ms becomes "125".
      long time1 = beginDT.getTime();
      long time2 = doneDT.getTime();

      beginDTStr = Long.toString(time1);
      doneDTStr = Long.toString(time2);
      System.out.println("Build started at: " + new Date(time1));
      System.out.println("Build ended at: " + new Date(time2));

      // Only admin runs record timings on the warehouse. beginDT is always set by this point, so
      // the admin test decides.
      if (beginDT != null && HrvInfo.isUserAdmin(session))
      {
        whBean.setAttributeValue("start_datetime", beginDTStr);
        whBean.setAttributeValue("done_datetime", doneDTStr);
        whBean.setAttributeValue("elapsed_time", Long.toString(((time2 - time1)/1000)));
        whBean.write();
      }
    }
    catch (RemoteSasException rse)
    {
      // Connection failures print localized advice and are rethrown, so main ends with the
      // exception. Other exceptions are printed and rethrown too.
      System.out.println(vM.getSentence("ConnectionNoAccess"));
      System.out.println(vM.getSentence("ContactSysAdmin"));
      throw rse;
    }
    catch (ConnectionErrorException cee)
    {
      System.out.println (vM.getLabel("ConnectionError"));
      throw cee;
    }
    catch (Exception ex1)
    {
      System.out.println("e: " + ex1);
      throw ex1;
    }
    return;
  }

  /**
   * A non-empty file name means main already opened logWriter. Each chunk is flushed so the file
   * holds everything written so far.
   */
  public static void printOutLog(String file, String str)
   throws Exception
  {
    if (!file.equals(""))
    {
      logWriter.write(str);
      logWriter.flush();
    }
    else
    {
      System.out.println("================ SAS Log =================");
      System.out.println(str);
      System.out.println("============== end SAS Log ===============");
    }
  }

  /**
   * Mirrors printOutLog for the SAS listing, using listWriter and the output file name.
   */
  public static void printOutList(String file, String str)
   throws Exception
  {
    if (!file.equals(""))
    {
      listWriter.write(str);
      listWriter.flush();
    }
    else
    {
      System.out.println("================ SAS Output =================");
      System.out.println(str);
      System.out.println("============== end SAS Output ===============");
    }
  }

}

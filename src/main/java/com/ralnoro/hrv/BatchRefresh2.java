/*
 * Command-line batch job that logs a user into a warehouse, refreshes its tables, reports,
 * analyses and metrics, and then saves the SAS log and list output. main parses flag/value pairs,
 * checks the required ones, logs in and sets the session locale from the bldlocale option; any
 * failure in that phase prints usage and returns. Each item kind is then refreshed in turn through
 * beans that share one session and one ConnectionInterface, with keys read from a file or taken
 * from the bean's own list, and per-item errors are printed so the run continues. Afterwards the
 * SAS log and list are drained through the static writers to files or the console, the connection
 * is shut down and the user logged off, and an admin run records the timings on the warehouse.
 */
package com.ralnoro.hrv;

import com.ralnoro.net.server.RemoteSasException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class BatchRefresh2
{

	/**
	 * Shared with printOutLog and printOutList; each is created only when -log or -out gives a
	 * path, and both are closed in the finally block of main.
	 */
	static FileWriter logWriter;
	static FileWriter outWriter;

	/**
	 * Errors in parsing or login print usage and return normally, while errors in the refresh
	 * phase are printed and rethrown.
	 */
	public static void main(String[] argv) throws Exception
	{

		String userid = "";
		String puserid = "";
		String password = "";
		String warehouseKey = "";
		String logFilePath = "";
		String outputFilePath = "";
		String productPath = "";
		String virtualProductPath = "";
		boolean metaOnly = false;
		String arg = "";
		String value = "";
		String argreg = "";

		String metakey = "";
		String url = "";
		int tables = 0;
		int reports = 0;
		int publicreports = 0;
		int analyses = 0;
		int metrics = 0;
		File tableFile = null;
		File reportsFile = null;
		File publicReportsFile = null;
		File analysesFile = null;
		File metricsFile = null;
		// Each file flag is set to 1 only when the named key file exists; otherwise that kind
		// falls back to the bean's full item list.
		int tablefileFlag = 0;
		int reportsfileFlag = 0;
		int publicfileFlag = 0;
		int analysesfileFlag = 0;
		int metricsfileFlag = 0;
		// Starts at 1 and is cleared when any selection flag appears, so naming one kind refreshes
		// only the kinds that were named.
		int all = 1;
		HttpSession session = null;
		VisMsg msg = null;
		ConnectionInterface connection = null;

		Object in = null;

		try
		{

			//get the parameters from the argv[]
			for (int i = 0; i < argv.length; i++)
			{
				// Each argument is paired with the one after it, but the index advances by one, so
				// values are also tested as flags on the next pass; a flag in last position gets
				// an empty value.
				arg = argv[i];
				if ((i + 1) < argv.length)
					value = argv[i + 1];
				else
					value = "";

				//If one of the arguments contains a question mark then print out the usage.
				if (arg.indexOf("?") >= 0)
					throw new Exception("usage has been output.");

				if (arg.equalsIgnoreCase("-u") || arg.equalsIgnoreCase("-user"))
					userid = value;
				else if (arg.equalsIgnoreCase("-pu"))
					puserid = value;
				else if (arg.equalsIgnoreCase("-pw"))
					password = value;
				else if (arg.equalsIgnoreCase("-wh"))
					warehouseKey = value;
				else if (arg.equalsIgnoreCase("-log"))
					logFilePath = value;
				else if (arg.equalsIgnoreCase("-out"))
					outputFilePath = value;
				else if (arg.equalsIgnoreCase("-prod"))
					productPath = value;
				else if (arg.equalsIgnoreCase("-vprod"))
					virtualProductPath = value;
				else if (arg.equalsIgnoreCase("-metaonly"))
					metaOnly = true;
				else if (arg.equalsIgnoreCase("-tables"))
				{
					tables = 1;
					tableFile = new File(value);
					if (tableFile.exists())
						tablefileFlag = 1;
				}
				else if (arg.equalsIgnoreCase("-reports"))
				{
					// Example: -reports keys.txt with no such file sets reports to 1 and all to 0
					// but leaves reportsfileFlag at 0, so every report from rb.getItems() is
					// refreshed and the other kinds are skipped.
					reports = 1;
					reportsFile = new File(value);
					if (reportsFile.exists())
						reportsfileFlag = 1;
				}
				else if (arg.equalsIgnoreCase("-analyses"))
				{
					analyses = 1;
					analysesFile = new File(value);
					if (analysesFile.exists())
						analysesfileFlag = 1;
				}
				else if (arg.equalsIgnoreCase("-metrics"))
				{
					metrics = 1;
					metricsFile = new File(value);
					if (metricsFile.exists())
						metricsfileFlag = 1;
				}
				else if (arg.equalsIgnoreCase("-publicreports"))
				{
					publicreports = 1;
					publicReportsFile = new File(value);
					if (publicReportsFile.exists())
						publicfileFlag = 1;
				}
			}

			//If -tables, -reports, -analyses, -metrics or -publicreports is passed in then don't refresh all
			if (tables != 0 || reports != 0 || analyses != 0 || metrics != 0 || publicreports != 0)
				all = 0;

			//Checks if any of the information is missing
			if (userid.equals(""))
				throw new Exception("No userid specified.");

			// These checks run only after every argument has been read; -pu, -log, -out, -metaonly
			// and the selection flags are optional.
			if (password.equals(""))
				throw new Exception("No password specified.");

			if (warehouseKey.equals(""))
				throw new Exception("No warehouse key specified.");

			if (productPath.equals(""))
				throw new Exception("No product path was specified.");

			if (virtualProductPath.equals(""))
				throw new Exception("No virtual product path was specified.");

			//Sets up the batch instance with the product path information
			HrvInfo hrvInfo = HrvInfo.getBatchInstance(productPath, virtualProductPath, null, userid);

			// The returned session is the one every later bean and the connection share; the login
			// is then confirmed through the HrvInfo instance set up just before.
			session = HrvInfo.batchLogIn(warehouseKey, userid, puserid, password);

			//Checks if the login was accepted
			if (!hrvInfo.isLoggedInBatch(session))
				throw new Exception("Log in failed.");

			// set the locale
			OptionBean options = OptionBean.getInstance(session);

			String bldlocale = options.getOption("bldlocale");
			String localeLang = null;
			String localeCountry = null;
			if (bldlocale != null && !bldlocale.equals(""))
			{
				localeLang = "";
				localeCountry = "";
				// Splits on underscore or hyphen, so "fr_CA" and "fr-CA" both give fr and CA,
				// while "de" gives de with an empty country.
				StringTokenizer localeTok = new StringTokenizer(bldlocale, "_-");
				localeLang = localeTok.nextToken();
				if (localeTok.hasMoreTokens())
					localeCountry = localeTok.nextToken();
				bldlocale = null;
				localeTok = null;
			}
			else
			{
				// When there is no bldlocale option, the locale falls back to en_US.
				localeLang = "en";
				localeCountry = "US";
			}
			Locale loc = new Locale(localeLang, localeCountry);
			session.setAttribute("locale", loc);
		}
		catch (Exception ex)
		{
			//catches any exception and prints the usage statement

			System.out.println("Error in BatchRefresh: " + ex);
			// The method returns after the usage text, so the refresh block below does not run.
			System.out.println("");
			System.out.println("" + "Usage: Java BatchRefresh -u<ser> userid -pw password -wh warehousekey -prod productPath -log saslog -out sasout <-metaonly>" + "");
			System.out.println("" + "  where: userid is your HRVision userid.");
			System.out.println("" + "         password is your HRVision password.");
			System.out.println("" + "         warehouse is the HRVision warehouse to refresh.");
			System.out.println("" + "         saslog is the file the SAS log will be written to.");
			System.out.println("" + "         sasout is the file the SAS output will be written to.");
			System.out.println("" + "         productPath is the path to the product on the web server.");
			System.out.println("" + "         virtual productPath is the virtual path to the product on the web server.");
			System.out.println("" + "         -metaonly will not run SAS code, it will update HR Vision metadata from existing SAS data.");
			System.out.println("" + "         -tables will only refresh tables and mddbs.");
			System.out.println("" + "         -reports will only refresh reports.");
			System.out.println("" + "         -analyses will only refresh analyses.");
			System.out.println("" + "         -metrics will only refresh metrics.");
			System.out.println("");
			System.out.println("");
			return;
		}

		//send the information to ConnectionInterface Class and start to refresh the metadata
		try
		{
			// msg supplies the text that the connection-error catch blocks below print.
			msg = VisMsg.getInstance(session);
			connection = ConnectionInterface.getInstance(session);
			//try to open the warehouse
			WarehouseBean wh = HrvInfo.getWarehouseBean(session);
			wh.setMetaKey(warehouseKey);

			// Taken before any refresh, so the recorded elapsed time covers all kinds.
			Date start = new Date();

			// Refresh the tables
			if (all != 0 || tables != 0)
			{
				try
				{
					TableBean tb = new TableBean(session);
					// Tables are the only kind refreshed under -metaonly; the report, analysis and
					// metric blocks all test metaOnly and are skipped.
					tb.updateMetaOnly = metaOnly;
					// Admins refresh the public location and other users their private one; the
					// same choice is made for each kind below.
					if (HrvInfo.isUserAdmin(session))
						tb.setMetaLocation(TableBean.PUBLIC_LOC);
					else
						tb.setMetaLocation(TableBean.PRIVATE_LOC);

					List tablesColl = null;
					if (tablefileFlag != 0)
					{
						tablesColl = readKeys(tableFile);
					}
					else
					{
						tablesColl = tb.getItems();
					}

					// The keys are copied into a Vector for refreshItemList; a non-String entry
					// fails the cast and lands in the catch below, which skips the whole table
					// refresh.
					Vector v = new Vector();
					Iterator it = tablesColl.iterator();
					while (it.hasNext())
					{
						v.add((String) it.next());
					}

					// The whole list goes in one call with the shared connection, unlike the
					// per-key loops used for the other kinds.
					tb.refreshItemList(v, connection);
				}
				catch (Exception ex)
				{
					// A table failure is printed, and the run moves on to reports.
					System.out.println("e: " + ex);
				}
			}

			// Refresh the reports in the my reports folder
			try
			{
				if ((all != 0 || reports != 0) && !metaOnly)
				{
					ReportBean rb = new ReportBean(session);
					if (HrvInfo.isUserAdmin(session))
						rb.setMetaLocation(ReportBean.PUBLIC_LOC);
					else
						rb.setMetaLocation(ReportBean.PRIVATE_LOC);
					rb.setMetaKey("");
					List reportKeys = null;
					if (reportsfileFlag != 0)
						reportKeys = readKeys(reportsFile);
					else
						reportKeys = rb.getItems();

					Iterator it = reportKeys.iterator();
					while (it.hasNext())
					{
						try
						{
							// metakey is kept outside the loop so that the error lines name the
							// key being processed.
							metakey = (String) it.next();
							rb.setMetaKey(metakey);
							// Only items whose wh_refresh attribute equals YES, in any case, are
							// refreshed; a missing attribute skips the item.
							String whrefresh = rb.getAttributeValue("wh_refresh");
							if (whrefresh != null && whrefresh.equalsIgnoreCase("YES"))
							{
								try
								{
									// A failing refresh is printed with its key, and the loop goes
									// on with the next key.
									rb.refreshItem();
									System.out.println("Report key=" + metakey + " has been refreshed.");
								}
								catch (Exception ex)
								{
									System.out.println("Error occurred with Report key=" + metakey + ": " + ex);
								}
							}
						}
						catch (Exception ex)
						{
							System.out.println("e: " + ex);
						}
					}
				}
			}
			catch (Exception ex)
			{
				// Failures in building the bean or listing its keys end only the report pass.
				System.out.println("e: " + ex);
			}
			// Refresh the reports in the public reports folder
			if ((all != 0 || publicreports != 0) && !HrvInfo.isUserAdmin(session) && !metaOnly)
			{
				// Runs only for non-admins, because an admin's report pass above has already used
				// the public location.
				try
				{
					ReportBean rb = new ReportBean(session);
					rb.setMetaLocation(ReportBean.PUBLIC_LOC);
					rb.setMetaKey("");
					List reportKeys = null;
					if (publicfileFlag != 0)
						reportKeys = readKeys(publicReportsFile);
					else
						reportKeys = rb.getItems();

					Iterator it = reportKeys.iterator();
					while (it.hasNext())
					{
						try
						{
							metakey = (String) it.next();
							rb.setMetaKey(metakey);
							String whrefresh = rb.getAttributeValue("wh_refresh");
							if (whrefresh != null && whrefresh.equalsIgnoreCase("YES"))
							{
								// Besides wh_refresh, a public report must have security "on" and
								// must not be prompted before it is refreshed.
								if (rb.getSecurity().equals("on") && !rb.isPrompted())
								{
									try
									{
										rb.refreshItem();
										System.out.println("Report key=" + metakey + " has been refreshed.");
									}
									catch (Exception ex)
									{
										System.out.println("Error occurred with Report key=" + metakey + ": " + ex);
									}
								}
							}
						}
						catch (Exception ex)
						{
							System.out.println("e: " + ex);
						}
					}
				}
				catch (Exception ex)
				{
					System.out.println("e: " + ex);
				}
			}
			// Refresh the analyses
			try
			{
				if ((all != 0 || analyses != 0) && !metaOnly)
				{
					// Analyses follow the same per-key pattern as reports, with their own location
					// choice and messages.
					AnalysisBean ab = new AnalysisBean(session);
					if (HrvInfo.isUserAdmin(session))
						ab.setMetaLocation(AnalysisBean.PUBLIC_LOC);
					else
						ab.setMetaLocation(AnalysisBean.PRIVATE_LOC);

					ab.setMetaKey("");
					List analysesColl = null;
					if (analysesfileFlag != 0)
						analysesColl = readKeys(analysesFile);
					else
						analysesColl = ab.getItems();

					Iterator it = analysesColl.iterator();
					while (it.hasNext())
					{
						try
						{
							metakey = (String) it.next();
							ab.setMetaKey(metakey);
							String whrefresh = ab.getAttributeValue("wh_refresh");
							if (whrefresh != null && whrefresh.equalsIgnoreCase("YES"))
							{
								try
								{
									ab.refreshItem();
									System.out.println("Analysis key=" + metakey + " has been refreshed.");
								}
								catch (Exception ex)
								{
									System.out.println("Error occurred with Analysis key=" + metakey + ": " + ex);
								}
							}
						}
						catch (Exception ex)
						{
							System.out.println("e: " + ex);
						}
					}
				}
			}
			catch (Exception ex)
			{
				System.out.println("e: " + ex);
			}
			// Refresh the metrics
			try
			{
				if ((all != 0 || metrics != 0) && !metaOnly)
				{
					// Metrics follow the same pattern, and their messages call them KPI.
					KPIBean kb = new KPIBean(session);
					if (HrvInfo.isUserAdmin(session))
						kb.setMetaLocation(KPIBean.PUBLIC_LOC);
					else
						kb.setMetaLocation(KPIBean.PRIVATE_LOC);

					kb.setMetaKey("");
					List metricsColl = null;
					if (metricsfileFlag != 0)
						metricsColl = readKeys(metricsFile);
					else
						metricsColl = kb.getItems();

					Iterator it = metricsColl.iterator();
					while (it.hasNext())
					{
						try
						{
							metakey = (String) it.next();
							kb.setMetaKey(metakey);
							String whrefresh = kb.getAttributeValue("wh_refresh");
							if (whrefresh != null && whrefresh.equalsIgnoreCase("YES"))
							{
								try
								{
									kb.refreshItem();
									System.out.println("KPI key=" + metakey + " has been refreshed.");
								}
								catch (Exception ex)
								{
									System.out.println("Error occurred with KPI key=" + metakey + ": " + ex);
								}
							}
						}
						catch (Exception ex)
						{
							System.out.println("e: " + ex);
						}
					}
				}
			}
			catch (Exception e)
			{
				System.out.println("e: " + e);
			}

			// Write out SAS log and output to a file or the console.
			//Write out SAS log
			if (!logFilePath.equals(""))
				logWriter = new FileWriter(logFilePath);

			// getLog is called until it returns an empty string, so the log arrives in chunks;
			// each chunk goes to the file when -log was given and to the console otherwise.
			String ss = connection.getLog();
			while (ss.length() > 0)
			{
				printOutLog(logFilePath, ss);
				ss = connection.getLog();
			}

			//Write out SAS list output
			if (!outputFilePath.equals(""))
				outWriter = new FileWriter(outputFilePath);

			// The SAS list output is drained the same way, to the -out file or the console.
			ss = connection.getList();
			while (ss.length() > 0)
			{
				printOutList(outputFilePath, ss);
				ss = connection.getList();
			}

			// The connection is shut down and the user logged off here, and connection is then set
			// to null so the finally block does not repeat either step.
			connection.shutdown();
			//connection is no longer needed

			//Log off
			HrvInfo.logOff(userid);
			connection = null;
			System.out.println("Logged Off");

			Date end = new Date();

			// Example: startL 1,000,000 and endL 1,125,400 give 125,400 ms, which is stored as
			// elapsed_time 125 after integer division by 1000.
			long startL = start.getTime();
			long endL = end.getTime();

			// Start and end are kept as millisecond strings for the warehouse attributes.
			String startTime = Long.toString(startL);

			start.setTime(startL);
			System.out.println("Build started at: " + start);
			String endTime = Long.toString(endL);

			end.setTime(endL);
			System.out.println("Build ended at: " + end);
			// Only admins record the timings on the warehouse, and write saves them.
			if (start != null && HrvInfo.isUserAdmin(session))
			{
				wh.setAttributeValue("start_datetime", startTime);
				wh.setAttributeValue("done_datetime", endTime);
				wh.setAttributeValue("elapsed_time", Long.toString((endL - startL) / 1000));
				wh.write();
			}


		}
		catch (RemoteSasException rse)
		{
			// No-access and connection errors print messages from msg and are then rethrown, so
			// the exception leaves main.
			System.out.println(msg.getSentence("ConnectionNoAccess"));
			System.out.println(msg.getSentence("ContactSysAdmin"));
			throw rse;
		}

		catch (ConnectionErrorException cee)
		{
			System.out.println(msg.getLabel("ConnectionError"));
			throw cee;
		}

		catch (Exception e)
		{
			//catches any exception and prints the exception
			System.out.println("e: " + e);
			// Other errors are printed and rethrown after the finally block has run.
			throw e;
		}
		finally
		{
			// Shut down the connection and log off if the run stopped before doing so, and
			// close the log and output files.
			if (connection != null)
			{
				// Each cleanup step has its own empty catch, so a failure in one does not stop the
				// others.
				try { connection.shutdown(); } catch (Exception e) { }
				try { HrvInfo.logOff(userid); } catch (Exception e) { }
			}
			try { if (logWriter != null) logWriter.close(); } catch (Exception e) { }
			try { if (outWriter != null) outWriter.close(); } catch (Exception e) { }
		}
	}

	/**
	 * Writes one chunk to logWriter and flushes it at once, or prints it between banners; logFile
	 * must be the same path main used when deciding whether to open logWriter.
	 */
	public static void printOutLog(String logFile, String s) throws Exception
	{
		if (!logFile.equals(""))
		{
			logWriter.write(s);
			logWriter.flush();
		}
		else
		{
			System.out.println("================ SAS Log =================");
			System.out.println(s);
			System.out.println("============== end SAS Log ===============");
		}
	}

	/**
	 * Output counterpart of printOutLog, using outWriter and its own banners.
	 */
	public static void printOutList(String outputFile, String s) throws Exception
	{
		if (!outputFile.equals(""))
		{
			outWriter.write(s);
			outWriter.flush();
		}
		else
		{
			System.out.println("================ SAS Output =================");
			System.out.println(s);
			System.out.println("============== end SAS Output ===============");
		}
	}

	/**
	 * Reads one key per line, in file order; blank lines become empty keys, and an empty file
	 * yields an empty list, so nothing of that kind is refreshed.
	 */
	private static Vector readKeys(File f) throws Exception
	{
		FileReader fr = null;
		BufferedReader br = null;
		Vector v = new Vector();

		fr = new FileReader(f);
		br = new BufferedReader(fr);
		String line;
		while ((line = br.readLine()) != null)
		{
			v.add(line);
		}
		br.close();
		return v;
	}

}

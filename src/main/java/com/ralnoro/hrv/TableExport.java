/*
 * Prepares and submits table exports for one session. The constructor loads three label lists
 * keyed by name suffix. Callers then set the table, location, output type and optionally the view,
 * host and port. export() resolves or builds a view, deletes any old scratch file and submits one
 * %export macro call over the session's connection. The output type must be set before
 * getExportFile or export, because it drives the file extension, the Id and the MIME lookup.
 */
package com.ralnoro.hrv;

import com.ralnoro.net.server.RemoteSasException;
import com.ralnoro.servlet.util.SocketListener;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.servlet.http.HttpSession;

/**
 * This bean class is used to provide functionality needed to export table data.
 */
public class TableExport {

	// **************************************************************************
	// PRIVATE FIELDS
	// **************************************************************************
	private HrvInfo hrvi;
	private ConnectionInterface connection;
	private VisMsg visMsg;
	private MakeView hrvMakeView;
	private String location;
	private String tableName;
	private String outFileType;
	/**
	 * Export identifier that setOutType looks up from the raw output type; it is passed to the
	 * macro as Id.
	 */
	private String Id;
	/**
	 * Key of the view to export; export() replaces it whenever it builds a new view.
	 */
	private String currentView = null;
	private NamedList exportTypes;
	private NamedList exportId;
	private NamedList exportMimeType;
	/**
	 * Zero until set; export() then sets up a listener and keeps the port it returns.
	 */
	private int port;
	private String localhost;
	private String exportFile;
	/**
	 * When set, replaces the table description sent to the macro.
	 */
	private String justViewDesc = null;
	private HttpSession session = null;

   // *************************************************************************
   // CONSTRUCTOR
   // *************************************************************************
	public TableExport(HttpSession s) throws RemoteSasException, Exception {
		int i;
		String label;
		String ShortMsgText;

		session = s;
		visMsg = VisMsg.getInstance(session);

		exportTypes = new NamedList();
		exportId = new NamedList();
		exportMimeType = new NamedList();

		hrvi = HrvInfo.getInstance();
		connection = ConnectionInterface.getInstance(session);

		hrvMakeView = new MakeView(session);
		hrvMakeView.setOutputType("view");

		// Each label name is cut to the text after its last underscore, so EXPORTTYPES_ABC becomes
		// ABC. A name with no underscore stays whole, because lastIndexOf returns -1.
		exportTypes = visMsg.getLabelList("EXPORTTYPES_*");
		for( i = 0 ; i < exportTypes.length() ; i++) {
			label = exportTypes.getName(i);
			ShortMsgText = label.substring(label.lastIndexOf("_") + 1);
			exportTypes.setName(ShortMsgText, i);
		}
		// Only the type list is sorted; the Id and MIME lists keep their loaded order since they
		// are read by name.
		exportTypes.sortByAscendingValue(false);

		exportId = visMsg.getLabelList("EXPORTID_*");
		for( i = 0 ; i < exportId.length() ; i++) {
			label = exportId.getName(i);
			ShortMsgText = label.substring(label.lastIndexOf("_") + 1);
			exportId.setName(ShortMsgText, i);
		}

		exportMimeType = visMsg.getLabelList("EXPORTMIMETYPE_*");
		for( i = 0 ; i < exportMimeType.length() ; i++) {
			label = exportMimeType.getName(i);
			ShortMsgText = label.substring(label.lastIndexOf("_") + 1);
			exportMimeType.setName(ShortMsgText, i);
		}
	}


	// **************************************************************************
	// ASSOCIATED METHODS
	// **************************************************************************
	/**
	 * Returns a proper export file extension based on the outputType parameter
	 * @param type - the message variable for the export file extension
	 * @return a proper export file extension
	 */
	public String cleanFileType(String type) {
		// Folds spreadsheet variants to one extension: .XLS97 becomes .XLS and .MDB97 becomes
		// .MDB. Any other value is returned unchanged, and a null type throws
		// NullPointerException.
		if (type.equalsIgnoreCase(".XLS4") ||
		    type.equalsIgnoreCase(".XLS5") ||
		    type.equalsIgnoreCase(".XLS97")) {
			return ".XLS";
		} else if (type.equalsIgnoreCase(".MDB97")) {
			return ".MDB";
		}
		return type;
	}  // end of cleanFileType Function

   // **************************************************************************
   // SETTER METHODS
   // **************************************************************************
	public void setTable(String tableNameArg) {
		tableName = tableNameArg;
	}  // end of setTable Function

	public void setLocation(String locationArg) {
		location = locationArg;
	}  // end of setLocation Function

   public String getExportFile() throws Exception {
      return getExportFile(false);
   }

	public String getExportFile(boolean clean) throws Exception {
		// The path is built once and cached, so later changes to outFileType do not change it.
		// outFileType must be set first, or cleanFileType throws on null.
		if (exportFile == null || exportFile.equals("")) {
			String scratchdir  = com.ralnoro.hrv.HrvInfo.getWarehouseBean(session).getPrvDataPath();
			String scratchFilename = visMsg.getLabel("scratchExportFilename.notrans");
			exportFile = scratchdir+"/"+scratchFilename+cleanFileType(outFileType);
		}
		// With clean set, an existing file at the path is deleted; a failed delete is not
		// reported.
		if (clean) {
			File f = new File(exportFile);
			if (f.exists()) {
				f.delete();
			}
		}
		return exportFile;
	}

	public void setOutType(String outType) {
		// The Id list is read with the raw type, while outFileType keeps the cleaned type used by
		// getMimeType and the file name.
		Id = (String) exportId.getValue(outType);
		outFileType = cleanFileType(outType);
	}  // end of setOutType Function

	public void setPort(int p) { port = p; }  // end of setPort Function

	public void setLocalhost(String hostname) { localhost = hostname; }  // end of setLocalhost Function

	public void setCurrentView(String view) { currentView = view; }  // end of setCurrentView Function

	public void setViewDesc(String view) { justViewDesc = view; }  // end of setViewDesc Function

	public NamedList getExportTypes() { return exportTypes; }  // end of getExportTypes Function

	public String getMimeType() {
		return ((String) exportMimeType.getValue(outFileType));
	}  // end of getMimeType Function

   // **************************************************************************
   // Methods for posting export work to the sas server
   // **************************************************************************
	public void export() throws Exception {
		export(false);
	}
	public void export(boolean useCurrentView)
	throws Exception {
		String s, subset="", labels="on", varnames="shown";
		int loc;
		// location must not be null. "public" in any letter case selects the public location;
		// every other value selects the private one.
		if (location.equalsIgnoreCase("public"))   loc = ItemBean.PUBLIC_LOC;
		else                             loc = ItemBean.PRIVATE_LOC;

		// Unless told to use the current view, the table control stored in the session under
		// TABLE_ plus currentView supplies heading flags, columns and subset. A new view built
		// from them then replaces currentView. If no control is stored, currentView is kept.
		if (!useCurrentView)  {
         TableCtrl tctrl = (TableCtrl)HrvInfo.getSessionValue(session, "TABLE_"+currentView);
         if (tctrl != null) {
            if (! tctrl.getUseColumnHeadings())  labels="off";
            if (tctrl.getHideColumnHeadings())   varnames="hide";
            String [] columns = tctrl.getColumns();
            ArrayList al = new ArrayList();
            if (columns != null) {
               for (int i=0; i< columns.length; i++) {
                  al.add(columns[i]);
               }
               hrvMakeView.setColumns(al);
            }

            subset = tctrl.getSubsetClause();
            if (subset != null) {
               hrvMakeView.setWhere(subset);
            } else {
               subset = "";
            }
            currentView = hrvMakeView.create(tableName, "dwdata", false, loc);
         }
      }

		StringBuffer command = new StringBuffer();

		// With no view yet, a view of the table is created without setting columns or a subset
		// here.
		if (currentView == null || currentView.equals("")) {
			currentView = hrvMakeView.create(tableName, "dwdata", false, loc);
		}

		// Resolved once and kept for later exports.
		if (localhost == null) {
			localhost = InetAddress.getLocalHost().getHostAddress();
		}

		SocketListener q1 = new SocketListener();
		// A listener is created on every call but set up only when no port is set; the port it
		// returns is kept.
		if (port <= 0) {
			port = q1.setup();
		}

		String xlsfmts = com.ralnoro.hrv.OptionBean.getInstance(session).getOption("xlsfmts");

		s = null;
      // A null table description is sent as a single space.
      if (justViewDesc == null) {
         s = hrvMakeView.getTableDesc();
         if (s == null) { s = " ";   }
      } else {
         s = justViewDesc;
      }

		// Values are inserted as they are; getExportFile(true) deletes any previous export file
		// before the command is submitted.
		command.append("%export(Id="+Id+", localhost="+localhost+", port="+port+", xprtfile=%str("+getExportFile(true)+"), currview="+currentView+", tabledesc=%str("+s+"), tblName="+tableName+", subset=%str("+subset+"), labels="+labels+", varnames="+varnames+", xlsfmts="+xlsfmts +");");
		connection.submit(command.toString());
	}  // end of export Function
}

/*
 * Serves a generated report or analysis output file over HTTP GET. The key, type and location
 * parameters select an ItemBean. Its output directory, joined to the warehouse path and, for the
 * private area, a user subdirectory, gives the file path, which relpath and file may extend. The
 * resolved path must stay inside that output directory. With force=Y the item may be regenerated
 * first, and a missing file is pulled over a socket when the warehouse connection is remote. The
 * file is then streamed with the container's MIME type; missing, empty or webmddb content gets a
 * redirect instead, and any exception ends in a 404.
 */
package com.ralnoro.hrv;

import com.ralnoro.servlet.util.SocketListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ViewFileServlet extends HttpServlet {


  // Any variable in this class should be thread safe because this
  // servlet can be called by multiple threads....
  // ie do NOT declare any class level variable unless you know what you doing.


	/** handles GET operation **/
 	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

		// An unrecognised type makes getBean return null, so the next call on the bean throws and
		// the request ends in the 404 catch at the bottom, like every other exception raised in
		// this block.
		try {
			HttpSession session =request.getSession();
              HrvInfo.getInstance();
			WarehouseBean warehouse =HrvInfo.getWarehouseBean(session);
              VisMsg visMsg = VisMsg.getInstance(session);  // for error messages

              boolean is_webmddb = false;
 
	        // for the general meta key (report or analysis) - required
	        // only need to be passed in when viewing report/analysis

	        String metakey = request.getParameter("key");
	        // Key and type are both required; a missing one stops the request with 404 before any
	        // bean is built.
	        if(metakey==null){
		     response.sendError(404,"No Key Specified");
			return;
		}

		// for type (Report or analysis) - required
		// only need to be passed in when viewing report/analysis
		String type = request.getParameter("type");
		if(type==null){
			response.sendError(404,"No Type Specified");
			return;
		}

  		String basedir= HrvInfo.getWarehousePath(session);
        ItemBean lBean=getBean(type, session);
	    lBean.setMetaKey(metakey);

        // for location info (public or private)
        // only need to be passed in when viewing report/analysis

        String loc= request.getParameter("location");

        // Location defaults to public. Only the private string changes the bean, and any value
        // other than the two known strings is rejected with 404.
        if(loc==null) loc= ItemBean.PUBLIC_LOC_STRING;

        if(loc.equals(ItemBean.PRIVATE_LOC_STRING)){
             lBean.setMetaLocationPrivate();
		}else if(!loc.equals(ItemBean.PUBLIC_LOC_STRING)){
             response.sendError(404,"Invalid Location Specified");
			return;
		}                                                        

	    // A false result from nextItem is answered with 403, and nothing further is resolved.
	    if (lBean.nextItem() == false) {
			response.sendError(403,"Access Denied");
			return;
		}

			// for output format (htm, rtf, pdf, rtfimg, txt) - optional
			// the default output format from the options will be used
			// if not specified

			String format = request.getParameter("ext");
			// The format is taken from the first source that gives one: the ext parameter, the
			// item's output_format attribute, then its subtype. A webmddb subtype marks the
			// request for redirect and leaves format as that subtype. Any other subtype is
			// replaced by the user's output_format option, and finally by "html".
			if(format==null){
				format = lBean.getAttributeValue("output_format");
				if ( format == null){
				  format=lBean.getAttributeValue("subtype");
				  if (format.equalsIgnoreCase("webmddb")) {
				    	is_webmddb = true;
                  } else {
                        OptionBean optionBean = OptionBean.getInstance(session);
                        format = optionBean.getOption("output_format");
                        if (format == null) {
                          format = "html";
                        }
				  }
				}
		    }

            // for output location (public or private) - optional
            // derived from the user and the report settings if it is not specified

            String outloc = request.getParameter("outloc");
			// Without outloc, admins read the public area and private items read the private area.
			// Public items read the public area unless they are secure or prompted, in which case
			// they read the private area.
			if(outloc==null){
				if(HrvInfo.isUserAdmin(session)){
					outloc= ItemBean.PUBLIC_LOC_STRING;
				}else if (!((ReportBean)lBean).isMetaLocationPublic()) {
					outloc= ItemBean.PRIVATE_LOC_STRING;
				}else if (!(((ReportBean)lBean).isSecure() || ((ReportBean)lBean).isPrompted())){
                                                outloc= ItemBean.PUBLIC_LOC_STRING;
				}else outloc= ItemBean.PRIVATE_LOC_STRING;
			}

            String fileName=null;
            String filePath=null;

            boolean isTOC = false;

   		// A private path is basedir/userdata directory/user, for example /wh/ud/u1, while a public
   		// path is basedir itself.
   		if(outloc.equals(ItemBean.PRIVATE_LOC_STRING))	{
                  filePath= basedir + "/" + lBean.getUserdataDirectory() + "/" + HrvInfo.getUser(session);

		}else if(outloc.equals(ItemBean.PUBLIC_LOC_STRING)){
		     filePath= basedir;
		}else {
                        response.sendError(404,"Invalid Output Location Specified");
			return;
			}

				// outputBase ends in "/" and is the containment root checked below.
				String outputBase= filePath + "/" + lBean.getOutputDirectory() + "/";
				fileName= outputBase;

                  // relpath names a subdirectory and gets a trailing slash if it lacks one.
                  // Without file, the name is the key plus the lower-cased format, e.g. key R1 and
                  // format PDF give R1.pdf.
                  String relPath=request.getParameter("relpath");
                  if (relPath!=null) {
                        fileName=fileName+relPath;
                        if (!fileName.endsWith("/")) fileName=fileName+"/";
                  }

                  String filename= request.getParameter("file");
                  if (filename != null){
                        fileName=fileName+filename;
                        String toc=request.getParameter("toc");
                        // toc=Y marks a table-of-contents file, which the forced refresh below
                        // never regenerates.
                        if (toc!=null &&toc.equalsIgnoreCase("Y")) isTOC=true;
                  } else {
                        fileName=fileName+metakey + "." +format.toLowerCase();
                  }

		File checkFile = new File(fileName);
		// isWithin compares canonical paths, so relpath or file values using ".." to leave
		// outputBase are refused with 403.
		if (!isWithin(new File(outputBase), checkFile)) {
			response.sendError(403,"Access Denied");
			return;
		}
		File parent = checkFile.getParentFile();
			try{
				// The parent directory is created here so that the remote fetch below can write
				// the file into it.
				parent.mkdirs();
			}catch(Exception e){
                        response.sendError(403,"Can't create required directory: " + parent.getPath());
				return;
			}

        String forceRefresh=request.getParameter("force");
        String wallHtml="<BODY class=\"bodyContents\">"
        		+"<TABLE width=\"100%\" height=\"100%\"><TR>"
                +"<TD align=\"center\">"
                +"<TABLE>"
                +"<tr><td>&nbsp;</td></tr>"
                +"<tr><td>&nbsp;</td></tr>";
        // force=Y regenerates only non-analysis items whose format starts with HTM or PDF and that
        // are not TOC files. For example, "html" or "pdf" qualifies, but "rtf" does not.
        if(forceRefresh!=null && forceRefresh.equalsIgnoreCase("Y")){

        		try{

        	boolean newGen=(
        		format.toUpperCase().startsWith("HTM")
                	|| format.toUpperCase().startsWith("PDF")
               );
        	if(!type.equalsIgnoreCase("analysis") && newGen && !isTOC){
        		lBean.refreshItem();
			}

        			}catch(ConnectionErrorException ce){
        				
// A connection failure writes an HTML fragment with the localised ConnectionError label in place
// of the file.
response.getOutputStream().println(wallHtml+ "<tr><td align=\"center\">" 
							+ visMsg.getLabel("ConnectionError")+"</td></tr>");

        				return;
        			}catch(Exception e){
        				// Any other refresh failure removes an empty output file left behind, so
        				// it is not served later, and redirects to the refresh page.
        				if(checkFile.exists()  && checkFile.length()==0){
        					checkFile.delete();
					}
			        	response.sendRedirect( HrvInfo.getProductBaseVirtualPath()+"/Jsp/reportNeedsRefresh.jsp");

              	        return;
        			}
			}
			// A missing file is a refresh case for a local warehouse; on a remote connection it is
			// fetched through a socket instead.
			if(!checkFile.exists()){
				if(!warehouse.isConnectionRemote()){
					response.sendRedirect( HrvInfo.getProductBaseVirtualPath()+"/Jsp/reportNeedsRefresh.jsp");
					return;
				}else{
					// fetch the file from the remote server through a socket
					ConnectionInterface conn=ConnectionInterface.getInstance(session);
					String cmd="";
					String remoteHost=InetAddress.getLocalHost().getHostAddress();
					SocketListener sl = new SocketListener();
						// setup returns the listening port, which goes into the command together
						// with this host's address.
						int port =sl.setup();
						String baseName = null;
						if(filename!=null){
							// The base name is the file name up to its first dot, e.g. page.htm
							// gives page. A name without a dot makes substring throw, ending in
							// the 404.
							baseName=filename.substring(0,filename.indexOf('.'));
						}else{
							baseName=metakey;
						}
						String refreshCheckFileName=warehouse.getOutputFilePath(outloc, metakey, baseName, format.toLowerCase());
						StringBuffer output=new StringBuffer();
						// the file name goes in as %nrstr text, its quotes, parentheses and percent signs marked
						cmd="%hrvvfsck(fn=%nrstr(" + String.valueOf(refreshCheckFileName).replaceAll("[%'\"()]", "%$0") + "), localhost="+remoteHost+", port="+port+");";
						output.append(cmd);
			   			// The listener is started before the command is submitted, and it is
			   			// closed if the submission throws.
			   			sl.start();
				   		try{
							conn.submit(output.toString());
						}catch(Exception e){
							sl.close();
							response.getOutputStream().println(wallHtml+ "<tr><td align=\"center\">" 
								+ visMsg.getLabel("ConnectionError")+"</td></tr>");
							return;
				   		}
				   		// The received bytes are written into checkFile. The stream and the
				   		// listener are closed even if the write fails.
				   		FileOutputStream fos = new FileOutputStream(checkFile);
				   		try{
							sl.write(fos);
				   		}finally{
							fos.close();
							sl.close();
				   		}
			   			// The buffer is emptied and reused for a second command, which is
			   			// submitted after the transfer.
			   			output.delete(0,output.length());
   			   			String tmp1="filename _sockout clear;";
   			   			String tmp2="filename _filein clear;";
			   			cmd=tmp1 + tmp2;
			   			output.append(cmd);
					conn.submit(output.toString());
				}
			}

			// A file that is still missing or empty counts as no output. The empty file is
			// deleted, and in the private area an empty parent directory other than the output
			// directory itself is removed too. The client is then sent to the refresh page.
			if(!checkFile.exists() || checkFile.length()==0){
				if(outloc.equals(ItemBean.PRIVATE_LOC_STRING)){
					if(checkFile.length()==0) checkFile.delete();
					if(parent.isDirectory()){
						if(!parent.getPath().endsWith(lBean.getOutputDirectory())){
							if(parent.list().length<=0){
								parent.delete();
							}	
						}
					}
				}
				if(checkFile.length()==0){
					checkFile.delete();
				}
				response.sendRedirect( HrvInfo.getProductBaseVirtualPath()+"/Jsp/reportNeedsRefresh.jsp");
		   		return;
		   	}


			// webmddb content is not streamed; the client is redirected with the file path and the
			// original query string appended.
			if(is_webmddb) {
			  response.sendRedirect( HrvInfo.getProductBaseVirtualPath()+visMsg.getLink("WEBMDDBcontent")+
					"?file="+checkFile+"&"+request.getQueryString());
			} else {

		      // Otherwise, display the file with the content type as returned by container
			String mimetype= getServletContext().getMimeType(fileName);
			// mimetype is null when the container has no mapping for the extension.
			response.setContentType(mimetype);
		      javax.servlet.ServletOutputStream out = response.getOutputStream();

			returnFile(checkFile, out);

			// small PDF files are sent again as many times as configured
			String smallPdfThreshStr = (String)HrvInfo.getConfigValue("smallPdfFixThreshold");
			// The threshold defaults to 10000 bytes. smallPdfFix is the total number of sends, so
			// a value of 3 writes the file once above and twice more in the loop, while 0 or 1
			// adds nothing.
			int smallPdfThresh = 10000;
			if (!(smallPdfThreshStr == null || smallPdfThreshStr.equals("")))
				smallPdfThresh = Integer.parseInt(smallPdfThreshStr);
			if (mimetype != null && mimetype.indexOf("pdf") >= 0 && checkFile.length() < smallPdfThresh) {
				String smallpdfWorkaroundStr = (String)HrvInfo.getConfigValue("smallPdfFix");
				int smallpdfWorkaround = 0;
				if (!(smallpdfWorkaroundStr == null || smallpdfWorkaroundStr.equals("")))
					smallpdfWorkaround = Integer.parseInt(smallpdfWorkaroundStr);
				for (int i = 1; i < smallpdfWorkaround; i++) {
					returnFile(checkFile, out);
				}
			}

             
			} // else - regular content

		} catch( Exception e ) { 
			response.sendError(404,"File Not Found");
			return ;
		}
	}

      /**
       * Returns true when file is base itself or lies below it. The added separator keeps a
       * sibling such as /out2 from matching a base of /out.
       */
      private boolean isWithin(File base, File file) throws IOException {
          String basePath = base.getCanonicalPath();
          String path = file.getCanonicalPath();
          String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
          return path.equals(basePath) || path.startsWith(prefix);
      }

      /**
       * Copies the file in 10240-byte chunks. The input is closed even on failure, but the output
       * stream stays open so the caller can write the file again.
       */
      private void returnFile(File checkFile, ServletOutputStream out)
          throws FileNotFoundException, IOException {

          FileInputStream in = null ;
          try{
              in = new FileInputStream(checkFile) ;
              byte content[] = new byte[10240];
              int read = -1 ;
              while ((read = in.read(content)) != -1 ) {
                  out.write(content,0,read) ;
              }
          } finally {
              if (in != null) in.close() ;
          }
      }

	/**
	 * "report" and "analysis" are matched ignoring case; any other type returns null.
	 */
	private ItemBean getBean(String type, HttpSession session) throws Exception{
		ItemBean lBean=null;
		if(type.equalsIgnoreCase("report")){
			lBean= new ReportBean(session);
		}else if(type.equalsIgnoreCase("analysis")){
			lBean= new AnalysisBean(session);	
		}
		return lBean;
	}
}

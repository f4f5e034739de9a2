package com.ralnoro.hrv;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/*-------------------------------------------------------------------------
  	 NOTES:
  	 - Returns a preview of the report.
  	 - Expects a report name in the REPORT parameter.
-------------------------------------------------------------------------*/
public class ReportPreviewServlet extends HttpServlet 
{

	public void doGet( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{

		String rptName = request.getParameter( "REPORT" );
		String location = request.getParameter( "location" );
        HttpSession inSession = request.getSession();

		try
		{
	        HrvInfo hi = HrvInfo.getInstance( getServletContext(), request, response, null );
			ReportBuilder rptBld = ReportBuilder.getInstance(inSession, request, location, rptName );
			if ( rptBld == null )
			{
				JspWriter out = HrvInfo.getJspWriter( inSession );
				out.println( "<Html>" );
				out.println( "<BODY>" );
				out.println( "<BR><B>e: Can't access report "+escapeHtml(rptName)+".</B>" );
				out.println( "</BODY>" );
				out.println( "</HTML>" );
				return;
			}

			/*--------------------------
			  Return the preview form
			--------------------------*/
			String previewString = rptBld.toHtmlPreviewForm( true );
			// Set the mime type of the output browser
			ReportBean rptBean = rptBld.getReportBean();
			VisMsg visMsg = VisMsg.getInstance(inSession);
			String doPdf = rptBean.getAttributeValue("output_format");
			// Only an output_format of PDF, in any case, gets the PDF type. A null or any other
			// value is served as HTML.
			if (doPdf != null)
			{
				// Output format specified. Check if PDF
			  	if (doPdf.equalsIgnoreCase("PDF"))
			  	{
		 	    	// The content type must be set before getOutputStream and before any content
		 	    	// is written, because once the response is committed the change has no effect.
		 	    	response.setContentType(visMsg.getLabel("EXPORTMIMETYPE_.PDF"));  // to get PDF output
			  	}
			  	else // other output format
			  	{
			    	response.setContentType(visMsg.getLabel("EXPORTMIMETYPE_.HTML"));            
			  	}
			}
			else response.setContentType(visMsg.getLabel("EXPORTMIMETYPE_.HTML"));            
			//Set the output stream for the servlet
			rptBean.setOutputStream(response.getOutputStream());
			rptBean.setPreview(true);
			rptBean.refreshItem(previewString);
		}  // try
		catch( Exception e )
		{
			// Every failure is reported as 404. If output has already been committed, sendError
			// throws IllegalStateException.
			response.sendError( HttpServletResponse.SC_NOT_FOUND, e.toString() );
		}  // catch
	}

	// Escape HTML special characters so request values can be written into the page
	private static String escapeHtml( String s )
	{
		// null is passed through unchanged, and concatenation then prints it as "null".
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0 ; i < s.length() ; i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				// Each character is replaced once, so existing entities are escaped again. For
				// example, "a<b" becomes "a&lt;b", and "&lt;" becomes "&amp;lt;".
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}  // End of class

/*
 * Serves a table export as a file download: request parameters, defaulting to empty strings,
 * configure a TableExport, whose output is captured through a SocketListener started beforehand on
 * the port handed to the exporter, then copied to the response. Small PDF results may be written
 * several more times, as set by configuration. Any exception becomes a 404 carrying its text, and
 * the listener is closed in every case.
 */
package com.ralnoro.hrv;

import com.ralnoro.servlet.util.SocketListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet to invoke the TableExport class and return the exported file
 * to the Client
 *
 */
public class ExportTableServlet extends HttpServlet {
    /**
     * Invoke the TableExport bean passing the appropriate params to it.  This
     * servlet then handles returning the file to the client.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        // Throw away the return value, this call is for the side-effect of
        // making sure HrvInfo has been initialized.
        try {
            // A failure here sends a 404 but does not return, so the rest of the method still
            // runs.
            HrvInfo.getInstance(getServletContext(), request, response, null);
        } catch (Exception e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, e.toString());
        }

        String location = request.getParameter("location");
        if (location == null) {
            location = "";
        }

        String table = request.getParameter("table");
        if (table == null) {
            table = "";
        }

        String fileType = request.getParameter("fileType");
        if (fileType == null) {
            fileType = "";
        }

        String currentVw = request.getParameter("currentView");
        if (currentVw == null) {
            currentVw = "";
        }

        String viewOnlyStr = request.getParameter("viewOnly");
        boolean viewOnly = false;
        // Only y or Y turns view-only export on.
        if (viewOnlyStr != null && viewOnlyStr.equalsIgnoreCase("y"))
            viewOnly = true;

        byte[] buffer;
        SocketListener l = new SocketListener();
        try {
            TableExport tableExp = new TableExport(request.getSession());
            tableExp.setLocation(location);
            tableExp.setTable(table);
            tableExp.setOutType(fileType);
            tableExp.setCurrentView(currentVw);

            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            // The listener is set up and started, and its port and this host's address are given
            // to the exporter, before export runs.
            tableExp.setPort(l.setup());
            l.start();
            tableExp.setLocalhost(InetAddress.getLocalHost().getHostAddress());
            // The content type is set before the output stream is obtained and written.
            response.setContentType(tableExp.getMimeType());
            ServletOutputStream sos = response.getOutputStream();

            tableExp.export(viewOnly);
            l.write(bos);
            buffer = bos.toByteArray();
            sos.write(buffer);
            // smallPdfFixThreshold defaults to 10000 bytes; a non-numeric value throws into the
            // catch below, after the first copy has already been sent.
            String tmp = (String)(HrvInfo.getConfigValue("smallPdfFixThreshold"));
            int filesize = 10000;
            if (tmp != null && !tmp.equals("")) {
                filesize = Integer.parseInt(tmp);
            }
            if (fileType.equalsIgnoreCase(".pdf")) {
                if (buffer.length < filesize) {
		    // when we return files smaller than fileSize, return them smallPdfFix
		    // times.
                    String tmp1 = (String)(HrvInfo.getConfigValue("smallPdfFix"));
		    int greenSheet = 0;
                    if (tmp1 != null && !tmp1.equals("")) {
                        greenSheet = Integer.parseInt(tmp1);
                    }
		    // Writes smallPdfFix - 1 further copies, e.g. 3 gives two more and 0 or 1 gives none;
		    // bos is never reset, so each copy sent is everything accumulated in it so far.
		    for(int ii = 1;ii<greenSheet; ii++ ) {
                        l.write(bos);
                        buffer = bos.toByteArray();
                        sos.write(buffer);
		    }
                }
            }
        } catch (Exception e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, e.toString());
        } finally {
            l.close();
        }
    }
    /**
     * Streams a file to the output in 4096-byte chunks, closing the input even when a read or
     * write fails.
     */
    private void returnFile(File fileObj, ServletOutputStream sos)
            throws FileNotFoundException, IOException {
        FileInputStream fis = null;
        try {

            // Open the file
            fis = new FileInputStream(fileObj);

            // Write the file to the output stream
            byte byteBuffer[] = new byte[4096];
            int bytesIn;
            while ((bytesIn = fis.read(byteBuffer)) != -1) {
                sos.write(byteBuffer, 0, bytesIn);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }
}

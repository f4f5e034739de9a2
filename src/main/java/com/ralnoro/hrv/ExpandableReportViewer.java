/*
 * Renders a fixed-length-record export file as an HTML table written to a JspWriter, with summary
 * rows that expand in place. setFileName opens the file and reads its header (first and last data
 * record, record length), processCommand takes the requested record range from the request, and
 * write emits the title, the table tag and the rows through readBlock. The expands list persists
 * across calls and records which ranges are open, so one instance must serve successive requests
 * for the toggling to accumulate.
 */
package com.ralnoro.hrv;

import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * Implements a viewer for the tabular data stored in the Report Export File
 * The Report Export File is read using a RandomAccessFile; the specified file is
 * read and parsed into html and written to the specified JspWriter.
 */
public class ExpandableReportViewer {
  private RandomAccessFile raf;
  /**
   * iStart and iEnd keep the top-level record range from the file header; start and end hold the
   * range to show, which processCommand replaces.
   */
  private int iStart, iEnd, start, end, recLen;

  byte[] bytes;
  private String fileName, reportType;

  private ArrayList expands;
  private String reportTitle, detailTitle, expandTableHeader, detailTableHeader;
  private String style, styleClass;
  private byte [] iBuffer = new byte[10];
  private byte [] flag = new byte[4];

  public ExpandableReportViewer() {
    expands = new ArrayList();
  }

  public ExpandableReportViewer( String contextRoot ) {
    this();
  }

  /**
   * Gets the value of style
   * @return the value of style
   */
  public String getStyle() {
    return style;
  }
  /**
   * Sets the value of style
   * @param str the value contained in "style="
   */
  public void setStyle(String str) {
    style = str;
  }

  /**
   * Gets the value of styleClass
   * @return the value of styleClass
   */
  public String getStyleClass() {
    return styleClass;
  }
  /**
   * Sets the value of styleClass
   * @param str the value contained in "class="
   */
  public void setStyleClass(String str) {
    styleClass = str;
  }

  /**
   * Parses the next 10 bytes as a decimal integer, so a header field containing spaces fails; the
   * NumberFormatException is rethrown as IOException.
   */
  private int readInt( RandomAccessFile raf )
																	throws IOException {
    raf.read( iBuffer );
    String s = new String( iBuffer );
		
    try {
      return Integer.parseInt( s );
    }
    catch (NumberFormatException e) {
			throw new IOException( e.getMessage() );
    }
  }

  public void write(JspWriter writer)
                                                   throws IOException {



    if (raf == null) {
      throw new IOException( "The data file name is null or could not be read.");

    }
      // The first data record number also fixes the header layout: with 5, records 1 to 4 hold the
      // expand header, detail header, report title and detail title; with 3, records 1 and 2 hold
      // the expand header and report title. Each is read from byte 24 of its record, e.g. bytes
      // 124 to 199 when recLen is 100.
      if( iStart == 05) {
        raf.seek( recLen+24 );
        byte[] bytes = new byte[recLen - 24 ];
        raf.read( bytes );
        expandTableHeader = new String( bytes );

        raf.seek( recLen*2+24 );
        raf.read( bytes );
        detailTableHeader = new String( bytes );

        raf.seek( recLen*3+24 );
        raf.read( bytes );
        reportTitle = new String( bytes );

        raf.seek( recLen*4+24 );
        raf.read( bytes );
        detailTitle = new String( bytes );
      } else if( iStart == 3 ) {
        raf.seek( recLen+24 );
        byte[] bytes = new byte[recLen - 24 ];
        raf.read( bytes );
        expandTableHeader = new String( bytes );

        raf.seek( recLen*2+24 );
        raf.read( bytes );
        reportTitle = new String( bytes );
      }
    // A 0..0 range, set by processCommand for missing or non-numeric parameters, selects the
    // top-level view.
    if( start == 0 && end == 0 ) {
      reportType = "E";
    } else {
      long fileLen = raf.length();
      // Rejects records that begin at or past the end of the file, e.g. record 10 with recLen 100
      // in a 1000-byte file.
      if( start < 0 || (long)start*recLen >= fileLen || (long)end*recLen >= fileLen ) {
        throw new IOException( "Invalid value for start or end." );
      }
      reportType = getRecordType( start );
      // Requesting a summary row toggles its range in expands: a matching Point is removed,
      // otherwise one is added.
      if( reportType.trim().equals( "E" )) {
        int i, s = expands.size();
        boolean bFound = false;
        for( i=0; i<s; ++i ) {
          Point point = (Point)expands.get( i );
          if( point.x == start && point.y == end ) {
            bFound = true;
            expands.remove( i );
            break;
          }
        }
        if( !bFound ) {
          expands.add( new Point( start, end ));
        }
      }
    }
    // A start equal to end + 1 still passes and just yields no rows.
    if( end-start+1 < 0 ) {
      throw new IOException( "Invalid value for start or end." );
    }
    StringBuffer sb = new StringBuffer( 8192 );

    if( reportType.trim().equals( "E" )) {
      writer.println( reportTitle );
    } else if( reportType.trim().equals( "D" ) && detailTitle != null ) {
      // Moves a misplaced quote, turning "class=wSubTitle into class="wSubTitle; 16 is the length
      // of the matched text.
      int iFnd = detailTitle.indexOf("\"class=wSubTitle");
      if( iFnd > -1 ) {
        detailTitle = detailTitle.substring(0,iFnd) + "class=\"wSubTitle" + detailTitle.substring(iFnd+16);
      }
      writer.println( detailTitle );
    }

    sb.append( "<table border=1 " );
    if( style != null ) {
      sb.append( " style=\"" + style + "\" " );
    }
    if( styleClass != null ) {
      sb.append( " class=\"" + styleClass + "\" " );
    }
    sb.append( ">" );
    writer.println( sb.toString() );

    // The expand view always starts from the top-level range and lets readBlock nest the opened
    // ranges; the detail view shows only the requested range.
    if( reportType.trim().equals( "E" )) {
      writer.println( expandTableHeader );
      readBlock( raf, writer, iStart, iEnd );
    } else if( reportType.trim().equals( "D" )) {
      writer.println( detailTableHeader );
      readBlock( raf, writer, start, end );
    }
    writer.println( "</table>" );
  }
  /**
   * Returns the untrimmed 4-byte flag at byte 20 of a record, e.g. bytes 720 to 723 for record 7
   * with recLen 100.
   */
  private String getRecordType( int iRec )
    throws IOException {

    long offset = (iRec)*recLen+20;
    raf.seek( offset );
    raf.read( flag );
    String s = new String( flag );
    return s;
  }
  /**
   * Writes each record's text as one line; in expand mode a row containing a link ?start=x&end=y">
   * for an opened range is followed at once by a recursive call on x..y, so expanded rows sit
   * under their summary row and nested openings expand too.
   */
  private void readBlock( RandomAccessFile raf, JspWriter writer, int start,
                          int end )
    throws IOException {
    byte [] bytes;
    long offset, offsetEnd;

    int i, s = expands.size();

    for( int iRec=start; iRec<=end; ++iRec ) {
      // Record 7 with recLen 100 gives offsets 724 to 799, which is 76 bytes.
      offset    = iRec*recLen+24;
      offsetEnd = (iRec+1)*recLen-1; // Get rid of terminator
      raf.seek( offset );  // Skip id;
      int len = (int)(offsetEnd-offset)+1; // Account for Zero Offset
      bytes = new byte[len];
      raf.read( bytes );
      String s1 = new String( bytes );
      writer.println( s1 );
      StringBuffer sb = new StringBuffer( 32 );
      if( reportType.trim().equals( "E" )) {
        for( i=0; i<s; ++i ) {
          Point point = (Point)expands.get( i );


          sb.setLength( 0 );
          sb.append( "?start=" ).append( point.x ).append( "&end=" ).append( point.y ).append( "\">" );
          int iMatch = s1.indexOf( sb.toString());
          if( iMatch > -1 ) {
            int iStart, iPound;
            // These iStart and iEnd are locals shadowing the fields, which stay unchanged.
            iStart = s1.indexOf( "start=", iMatch );
            iPound  = s1.indexOf( "&end=", iStart );
            int iEnd   = s1.indexOf( "\">", iPound );

            String sStart = s1.substring( iStart+6,iPound );
            String sEnd   = s1.substring( iPound+5,iEnd );
            try {
              readBlock( raf, writer, Integer.parseInt( s1.substring( iStart+6,iPound )),
                         Integer.parseInt( s1.substring( iPound+5,iEnd )));
            }
            catch (NumberFormatException e) {
              throw new IOException( e.getMessage() );
            }

          }
        }
      }
    }
  }

  public String getFileName() {
    return fileName;
  }

  /**
   * Reopening the same name returns early and keeps start and end; otherwise the old file is
   * closed and the header reread, resetting start and end. The expands list is kept in both cases.
   */
  public void setFileName( String str ) throws IOException {
    if( str == fileName || ( str != null  && str.equals( fileName ))) {
      return;
    }
    if( raf != null ) {
      raf.close();
      raf = null;
      fileName = null;
    }
    try {
      raf = new RandomAccessFile( str, "r" );
      raf.seek( 0 );
      iStart = start = readInt( raf );
      iEnd   = end   = readInt( raf );

      raf.seek((long)24);
      recLen = readInt( raf );

      bytes = new byte[ recLen - 24 ];
      fileName = str;
    }
    catch (FileNotFoundException e) {
      throw new IOException( e.getMessage() );
    }
    catch (SecurityException e) {

			throw new IOException( e.getMessage() );
    }
  }

  /**
   * Processes the request; the start and end locations are retrieved
   * from the request parameters
   * @param request the user's request
   */
  public void processCommand( HttpServletRequest request )  {
    // Call after setFileName and before write, since opening a file resets start and end; missing
    // or non-numeric parameters give 0 and 0.
    String sStart = request.getParameter( "start" );
    String sEnd   = request.getParameter( "end" );
    try {
      start = Integer.parseInt( sStart );
      end   = Integer.parseInt( sEnd );
    }
    catch (NumberFormatException e) {
      start = 0;
      end = 0;
    }
  }
}

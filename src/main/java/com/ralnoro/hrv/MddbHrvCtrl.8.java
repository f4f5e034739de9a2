package com.ralnoro.hrv;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor;
import com.ralnoro.servlet.beans.mddbtable.html.MDExportToExcel;
import com.ralnoro.servlet.beans.mddbtable.html.MDFinder;
import com.ralnoro.servlet.beans.mddbtable.html.MDSegmentedBar;

import java.awt.Color;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

public class MddbHrvCtrl
{
   /**
    * Separate targets for bookmark forms, the finder, the chart and the export form. Changing one
    * does not affect the others.
    */
   private String selectorFormAction = "openMddb.jsp";
   private String selectorFormActionExt = "openMddb.jsp";
   private String graphAction = "mddbViewer.jsp";
   private String exportAction = "mddbViewer.jsp";

   // Member variables for saved bookmark cmdproc variable settings.
   private String[] bkmk_rows = null;
   private String[] bkmk_cols = null;
   private String[] bkmk_measures = null;
   private String[] bkmk_stats = null;
   private NamedList bkmk_formulas = null;
   private String[] bkmk_totals = null;
   private NamedList bkmk_topn = null;
   private NamedList bkmk_sort = null;
   private NamedList bkmk_drill = null;
   private NamedList bkmk_expansion = null;
   private NamedList bkmk_subsets = null;
   private NamedList bkmk_display = null; 

   // Key of the bookmark whose state is currently displayed.
   private String currentBkmkKey = "";  

   // Key of the state currently in effect.
   private String currentState = "";  

   private MDSegmentedBar mdBar = null;

   private int location;
   private String mddbName;

   /**
    * When true, every form written adds type=analysis, and new bookmarks store analysis "Y".
    */
   private boolean isAnalysis = false;
   private boolean isAdmin = false;

   private HttpSession session = null;

   /**
    * Writes the FindMDDB window to select an MDDB.  
    **/
   public void writeFindSelector( JspWriter out,
                                  HttpServletRequest request,
                                  HttpServletResponse response )
      throws Exception
   {
      TRACE_IN( "writeFindSelector" );

      MDFinder finder = new MDFinder();

      finder.setModel( getModelInterface() );
      finder.setFormAction( selectorFormActionExt );
      finder.setTarget( "_parent" );
      // The hidden parameters carry type, location and key, so the target page reopens the same
      // MDDB in the same mode.
      if( isAnalysis )
         finder.setAdditionalFormParameter("type", "analysis" );
      finder.setAdditionalFormParameter("location", String.valueOf(location) );
      finder.setAdditionalFormParameter("key", mddbName );
      finder.setButtonsVisible( false );

      finder.setRequest( request );
      finder.setResponse( response );

      finder.write( out );

      TRACE_OUT( "writeFindSelector" );
   }

   public void writeAddBookmark( JspWriter out,
                                 HttpServletRequest request, 
                                 HttpServletResponse response ) 
      throws Exception
   {
      TRACE_IN( "writeAddBookmark" );

      VisMsg msg = VisMsg.getInstance( session );
      String msg1 = msg.getLabel( "MDBKADDwarning.desc.duplicate.txt" );
      String msg2 = msg.getLabel( "MDBKerror.desc.required.txt" ); 

      StringBuffer sb = new StringBuffer();

      sb.append("\n<script LANGUAGE=\"JavaScript\">");
      sb.append("\n  var descs = new Array();");

      NamedList bookmarks = getBookmarks();
      // The counter only advances for listed bookmarks, so the JavaScript array has no gaps.
      int numPrivate = 0;
      for( int bookmarknum=0; bookmarknum<bookmarks.size(); bookmarknum++ )
      {
         String bkmkKey = bookmarks.getName( bookmarknum );
         String bkmkDesc = (String)bookmarks.getValue( bookmarknum );
         // Only descriptions in the location the user writes to are checked for duplicates; the
         // new bookmark goes there too.
         if( userControlsBookmark( bkmkKey, isAdmin ) )
         {
            sb.append("\n  descs["+numPrivate+"] = \""+escapeForJs(bkmkDesc)+"\";");
            ++numPrivate;
         }
      }

      sb.append("\n  function submitAdd()");
      sb.append("\n  {");
      sb.append("\n    newDesc = document.MDBKadd.desc.value;");
      // The empty check is mirrored on the server: addBookmark returns without writing when desc
      // is missing or empty.
      sb.append("\n    if( newDesc == \"\" )");
      sb.append("\n    {\t");
      sb.append("\n       alert('"+msg2+"');");
      sb.append("\n       return false;");
      sb.append("\n    }");
      sb.append("\n");
      sb.append("\n    found = false;");
      sb.append("\n    for( var i = 0; !found && i < descs.length; ++i )");
      sb.append("\n    {");
      sb.append("\n       if( newDesc == descs[i] )");
      sb.append("\n          found = true;");
      sb.append("\n    }");
      sb.append("\n");
      sb.append("\n    if( found )");
      // A duplicate description is allowed after the user confirms; keys, not descriptions, tell
      // bookmarks apart.
      sb.append("\n       if( !confirm('"+msg1+"')) return false;");
      sb.append("\n");
      sb.append("\n    document.MDBKadd.submit();");
      sb.append("\n    return true;");
      sb.append("\n  }");
      sb.append("\n</script>");
      sb.append("\n");
      sb.append("\n <form name=\"MDBKadd\" action=\""+selectorFormAction+"\" target=\"_parent\" onSubmit=\"return(submitAdd())\">");
      // Every form carries the same type, location and key parameters as the finder, so the target
      // page keeps the same MDDB.
      if( isAnalysis ) 
            sb.append("\n    <input type=\"hidden\" name=\"type\" value=\"analysis\">");
      sb.append("\n    <input type=\"hidden\" name=\"location\" value=\""+String.valueOf(location)+"\">"); 
      sb.append("\n    <input type=\"hidden\" name=\"key\" value=\""+escapeForHtml(mddbName)+"\">");
      sb.append("\n    <input type=\"hidden\" name=\"CMD\" value=\"NEWBOOKMARK\">");
      sb.append("\n    <table class=\"ENTRYBOX\" border=\"0\"  cellspacing=\"2\" cellpadding=\"5\">");
      sb.append("\n    <tr>");
      sb.append("\n      <td>");
      sb.append("\n        "+msg.getLabel("MDBKdesc.txt") );
      sb.append("&nbsp;&nbsp;<input type=\"field\" name=\"desc\" value=\"\">" );
      sb.append("<br><br><br>");
      sb.append("\n        <input type=\"checkbox\" name=\"startup\" id=\"cbStartup\" value=\"Y\">" );
      sb.append("&nbsp;<label for=\"cbStartup\">"+msg.getLabel("MDBKstartup.txt")+"</label>");
      sb.append("\n      </td>");
      sb.append("\n    </tr>");
      sb.append("\n    </table>");
      sb.append("\n</form>");

      out.println( sb.toString() );

      TRACE_OUT( "writeAddBookmark" );
   }

   public void addBookmark( HttpServletRequest request )
      throws Exception
   {
      TRACE_IN( "addBookmark( request )" );

      String desc = request.getParameter("desc");
      // Without a description nothing is created and the current bookmark key is left unchanged.
      if( desc == null || desc.length() <= 0 ) return;

      MddbBookmarkBean bkbean = new MddbBookmarkBean( session );

      // Admins create public bookmarks and other users private ones, matching the rule in
      // userControlsBookmark.
      if( isAdmin )
         bkbean.setMetaLocationPublic();
      else
         bkbean.setMetaLocationPrivate();

      String newKey = bkbean.getNewMetaKey();

      bkbean.setAttributeValue( "mddbkey", mddbName );
      bkbean.setAttributeValue( "mddbloc", String.valueOf(location) );
      if( isAnalysis )
         bkbean.setAttributeValue( "analysis", "Y" );
      else
         bkbean.setAttributeValue( "analysis", "N" );
      bkbean.setAttributeValue( "desc", desc );
      bkbean.setAttributeValue( "subject", "" );
      bkbean.setAttributeValue( "image", "mdbookmark" );

      // The setters below read the bkmk_* fields, so this call must come before them.
      setBookmarkStateToCurrent();

      bkbean.setRowLevels( bkmk_rows );
      bkbean.setColumnLevels( bkmk_cols );
      bkbean.setMeasures( bkmk_measures );
      bkbean.setStatistics( bkmk_stats );
      bkbean.setTotals( bkmk_totals );
      bkbean.setTopN( bkmk_topn );
      bkbean.setSort( bkmk_sort );
      bkbean.setDrillLevels( bkmk_drill );
      bkbean.setExpansion( bkmk_expansion );
      bkbean.setSubsets( bkmk_subsets );
      bkbean.setDisplaySettings( bkmk_display );
      // Formula visibility is stored only for analysis bookmarks.
      if( isAnalysis ) bkbean.setFormulasVisibility( bkmk_formulas );

      bkbean.write();

      String newBkmkKey = "";
      // The key is the location constant, an underscore, then the new meta key. The location
      // matches the one chosen for the bean above: public for admins, private for others.
      String prefix = MetaBean.PRIVATE_LOC+"_";
      if( isAdmin )
         prefix = MetaBean.PUBLIC_LOC+"_";
      newBkmkKey = prefix+newKey;

      String startup = request.getParameter("startup");
      // Only the exact value "Y" marks the new bookmark as the starting one.
      if( startup != null && startup.equals("Y") )
         setStartingBookmark( newBkmkKey );

      // The new bookmark becomes the displayed state, the same as after an update that saves
      // state.
      currentBkmkKey = newBkmkKey;
      currentState = currentBkmkKey;

      TRACE_OUT( "addBookmark" );
   }

   /**
    * Returns true when user has control of bookmark...that is, user is admin
    * and bookmark is public, or user is not admin and bookmark is private.
    **/
   public static boolean userControlsBookmark( HttpServletRequest request )
      throws Exception
   {
      TRACE_IN( "userControlsBookmark( request )" );

      boolean admin = false;

      // If admin status cannot be determined, the answer is "no control" rather than an error.
      try
      {
         admin = HrvInfo.isUserAdmin( request.getSession() );
      }
      catch( Exception e )
      {
         System.out.println("MddbHrvCtrl.userControlsBookmark(): Exception - "+e.toString() );
         TRACE_OUT( "userControlsBookmark (false) - can't determine admin status" );
         return( false );
      }

      String bkmkLocKey = request.getParameter("BKEY");

      boolean flag = userControlsBookmark( bkmkLocKey, admin );

      TRACE_OUT( "userControlsBookmark ("+flag+")" );

      return( flag );
   }
   
   /**
    * Returns true when user has control of bookmark; that is, user is admin
    * and bookmark is public, or user is not admin and bookmark is private.
    **/
   public static boolean userControlsBookmark( String bkmkLocKey, boolean admin )
      throws Exception
   {
      TRACE_IN( "userControlsBookmark( "+bkmkLocKey+", "+admin+" )" );

      // A null or empty key never grants control.
      if( bkmkLocKey == null || bkmkLocKey.length() <= 0 )
      {
         TRACE_OUT( "userControlsBookmark (false) - invalid bookmarkLocKey" ); 
         return( false );
      }

      boolean flag = false;
      int bkmkLoc = MddbBookmarkBean.getLocationFromLocKey( bkmkLocKey );
      // Control means admin with a public bookmark, or non-admin with a private one. Any other
      // location value yields false.
      if( (admin && bkmkLoc == MetaBean.PUBLIC_LOC) || 
          (!admin && bkmkLoc == MetaBean.PRIVATE_LOC) )
         flag = true;

      TRACE_OUT( "userControlsBookmark ("+flag+")" );

      return( flag );
   }

   public void writeEditBookmark( JspWriter out,
                                  HttpServletRequest request, 
                                  HttpServletResponse response ) 
      throws Exception
   {
      TRACE_IN( "writeEditBookmark" );

      VisMsg msg = VisMsg.getInstance( session );

      String bkmkLocKey = request.getParameter("BKEY");
      if( bkmkLocKey == null || bkmkLocKey.length() <= 0 )
         throw new Exception("MddbHrvCtrl.writeEditBookmark(): Bad bookmark key.");

      MddbBookmarkBean bkbean = new MddbBookmarkBean( session );
      bkbean.setCurrentBookmark( bkmkLocKey );
      boolean userControlsBookmark = userControlsBookmark( bkmkLocKey, isAdmin );

      // Browsers do not submit disabled fields, so for a bookmark the user does not control, desc
      // and updatestate are absent from the request.
      String disableCtrls = " disabled ";
      if( userControlsBookmark ) disableCtrls = "";

      bkbean.getMetaLocation();
      String desc = bkbean.getAttributeValue( "desc" );
      String msg1 = msg.getLabel( "MDBKEDITwarning.desc.duplicate.txt" );
      String msg2 = msg.getLabel( "MDBKEDITwarning.update.state.txt" );
      String msg3 = msg.getLabel( "MDBKerror.desc.required.txt" );
      String msg4 = msg.getLabel( "MDBKEDITdelete.confirmation.txt" );

      StringBuffer sb = new StringBuffer();

      sb.append("\n<script LANGUAGE=\"JavaScript\">");

      if( userControlsBookmark )
      {
         sb.append("\n  var descs = new Array();");

         NamedList bookmarks = getBookmarks();
         int numPrivate = 0;
         for( int bookmarknum=0; bookmarknum<bookmarks.size(); bookmarknum++ )
         {
            String bkmkKey = bookmarks.getName( bookmarknum );
            // The bookmark being edited is left out of the list, so keeping its own description
            // never triggers the duplicate warning.
            if( !bkmkKey.equals( bkmkLocKey ) )
            {
               String bkmkDesc = (String)bookmarks.getValue( bookmarknum );
               // Only descriptions in the same location the user controls are listed, so a private
               // bookmark may share a public bookmark's description without a warning.
               if( userControlsBookmark( bkmkKey, isAdmin ) )
               {
                  sb.append("\n  descs["+numPrivate+"] = \""+escapeForJs(bkmkDesc)+"\";");
                  ++numPrivate;
               }
            }
         }

         sb.append("\n  function submitEdit()");
         sb.append("\n  {");
         sb.append("\n    document.MDBKedit.CMD.value='UPDATEBOOKMARK';");
         sb.append("\n");
         sb.append("\n    oldDesc = \""+escapeForJs(desc)+"\";");
         sb.append("\n    newDesc = document.MDBKedit.desc.value;");
         sb.append("\n");
         // Empty and duplicate checks run only when the description was changed; saving the old
         // description as is goes straight on to the state check.
         sb.append("\n    if( newDesc != oldDesc )");
         sb.append("\n    {\t");
         sb.append("\n       if( newDesc == \"\" )");
         sb.append("\n       {\t");
         sb.append("\n          alert('"+msg3+"');");
         sb.append("\n          return false;");
         sb.append("\n       }");
         sb.append("\n");
         sb.append("\n       found = false;");
         sb.append("\n       for( var i = 0; !found && i < descs.length; ++i )");
         sb.append("\n       {");
         sb.append("\n          if( newDesc == descs[i] )");
         sb.append("\n             found = true;");
         sb.append("\n       }");
         sb.append("\n");
         sb.append("\n       if( found )");
         sb.append("\n          if( !confirm('"+msg1+"')) return false;");
         sb.append("\n    }");
         sb.append("\n");
         sb.append("\n    updateState = document.MDBKedit.updatestate.checked;");
         sb.append("\n    if( updateState )");
         sb.append("\n       if( !confirm('"+msg2+"')) return false;");
         sb.append("\n");
         sb.append("\n    document.MDBKedit.submit();");
         sb.append("\n    return true;");
         sb.append("\n  }");
         sb.append("\n");
         sb.append("\n  function submitDelete()");
         sb.append("\n  {");
         sb.append("\n     if( !confirm('"+msg4+"')) return false;");
         sb.append("\n");
         sb.append("\n     document.MDBKedit.CMD.value='DELETEBOOKMARK';");
         sb.append("\n     document.MDBKedit.submit();");
         sb.append("\n     return true;");
         sb.append("\n  }");
      }
      else
      {
         sb.append("\n  function submitEdit()");
         sb.append("\n  {");
         sb.append("\n     parent.HRVContent.document.MDBKedit.CMD.value='UPDATEBOOKMARK';");
         sb.append("\n     document.MDBKedit.submit();");
         sb.append("\n     return true;");
         sb.append("\n  }");
      }

      sb.append("\n</script>\n");

      String checked = "";
      String startup = getStartingBookmark();
      if( startup != null && startup.length() > 0 && startup.equals( bkmkLocKey ) )
         checked = " checked ";

      sb.append("\n <form name=\"MDBKedit\" action=\""+selectorFormAction+"\" target=\"_parent\" onSubmit=\"return(submitEdit())\">");
      if( isAnalysis ) 
            sb.append("\n    <input type=\"hidden\" name=\"type\" value=\"analysis\">");
      sb.append("\n    <input type=\"hidden\" name=\"location\" value=\""+String.valueOf(location)+"\">"); 
      sb.append("\n    <input type=\"hidden\" name=\"key\" value=\""+escapeForHtml(mddbName)+"\">");
      sb.append("\n    <input type=\"hidden\" name=\"CMD\" value=\"UPDATEBOOKMARK\">");
      sb.append("\n    <input type=\"hidden\" name=\"BKEY\" value=\""+escapeForHtml(bkmkLocKey)+"\">");
      sb.append("\n    <table class=\"ENTRYBOX\" border=\"0\"  cellspacing=\"2\" cellpadding=\"5\">");
      sb.append("\n    <tr>");
      sb.append("\n      <td>");
      sb.append("\n        "+msg.getLabel("MDBKdesc.txt") );
      sb.append("&nbsp;&nbsp;<input type=\"field\" name=\"desc\" value=\""+escapeForHtml(desc)+"\"" + disableCtrls + ">" );
      sb.append("<br><br><br>");
      // The startup checkbox is never disabled, so any user may choose any visible bookmark as the
      // starting one.
      sb.append("\n        <input type=\"checkbox\" name=\"startup\" id=\"cbStartup\" value=\"Y\""+checked+">" );
      sb.append("&nbsp;<label for=\"cbStartup\">"+msg.getLabel("MDBKstartup.txt")+"</label>");
      sb.append("<br>");
      sb.append("\n        <input type=\"checkbox\" name=\"updatestate\" id=\"cbUpdatestate\" value=\"Y\"" + disableCtrls + ">" );
      sb.append("&nbsp;<label for=\"cbUpdatestate\">"+msg.getLabel("MDBKEDITchangestate.txt")+"</label>");
      sb.append("</td>");
      sb.append("\n    </tr>");
      sb.append("\n    </table>");
      sb.append("\n</form>");

      out.println( sb.toString() );  

      TRACE_OUT( "writeEditBookmark" );
   }

   public void updateBookmark( HttpServletRequest request )
      throws Exception
   {
      TRACE_IN( "updateBookmark( request )" );

      String bkmkLocKey = request.getParameter("BKEY");
      String desc = request.getParameter("desc");

      MddbBookmarkBean bkbean = new MddbBookmarkBean( session );
      bkbean.setCurrentBookmark( bkmkLocKey );
      boolean userControlsBookmark = userControlsBookmark( bkmkLocKey, isAdmin );

      if( userControlsBookmark ) 
      {
         bkbean.setAttributeValue( "desc", desc );
         String updatestate = request.getParameter("updatestate");
         if( updatestate != null && updatestate.equals("Y") )
         {
            // The setters below read the bkmk_* fields, so this call must come first. The stored
            // state changes only when the box was checked; otherwise only the description is
            // written.
            setBookmarkStateToCurrent();

            bkbean.setRowLevels( bkmk_rows );
            bkbean.setColumnLevels( bkmk_cols );
            bkbean.setMeasures( bkmk_measures );
            bkbean.setStatistics( bkmk_stats );
            bkbean.setTotals( bkmk_totals );
            bkbean.setTopN( bkmk_topn );
            bkbean.setSort( bkmk_sort );
            bkbean.setDrillLevels( bkmk_drill );
            bkbean.setExpansion( bkmk_expansion );
            bkbean.setSubsets( bkmk_subsets );
            bkbean.setDisplaySettings( bkmk_display );

            currentBkmkKey = bkmkLocKey;
            currentState = currentBkmkKey;
         }

         bkbean.write();
      }

      // Runs whether or not the user controls the bookmark, so the starting-bookmark choice can
      // change even when the bookmark itself is not rewritten. Unchecking only clears the setting
      // when it pointed at this bookmark.
      String startup = request.getParameter("startup");
      if( startup != null && startup.equals("Y") )
         setStartingBookmark( bkmkLocKey );
      else
      {
         String smbk = getStartingBookmark();
         if( smbk != null && smbk.equals( bkmkLocKey ) )
            removeStartingBookmark();               
      }

      TRACE_OUT( "updateBookmark" );
   }

   public void deleteBookmark( HttpServletRequest request )
      throws Exception
   {
      TRACE_IN( "deleteBookmark( request )" );

      String bkmkLocKey = request.getParameter("BKEY");

      MddbBookmarkBean bkbean = new MddbBookmarkBean( session );
      bkbean.setCurrentBookmark( bkmkLocKey );
      // This local location is the bookmark's meta location. It hides the MDDB location field for
      // the rest of the method.
      int location = bkbean.getMetaLocation();
      // A user who does not control the bookmark gets a silent return; nothing is removed and the
      // starting bookmark is kept.
      if( (!isAdmin && location == MetaBean.PUBLIC_LOC) ||
           (isAdmin && location == MetaBean.PRIVATE_LOC) )
         return;

      bkbean.removeItem();

      // The starting-bookmark setting is cleared only when it named the deleted bookmark.
      if( bkmkLocKey.equals( getStartingBookmark() ) )
         removeStartingBookmark();

      TRACE_OUT( "deleteBookmark" );
   }

   /**
    * Clears the starting state bookmark.
    **/
   public void clearStartStateBookmark( HttpServletRequest request )
      throws Exception
   {
      TRACE_IN( "clearStartStateBookmark( request )" );

      removeStartingBookmark();

      TRACE_OUT( "clearStartStateBookmark" );
   }
 
   public void writeExportToExcel( JspWriter out,
                                   HttpServletRequest request,
                                   HttpServletResponse response ) 
      throws Exception
   {
      TRACE_IN( "writeExportToExcel" );

      VisMsg.getInstance( session );

      MDExportToExcel export = new MDExportToExcel();
      String exportFormName = export.getFormName();
      export.setFormAction( exportAction );
      if( isAnalysis ) 
            export.setAdditionalFormParameter("type", "analysis" );
      export.setAdditionalFormParameter("location", String.valueOf(location) );
      export.setAdditionalFormParameter("key", mddbName );
      export.write( out );

      // Hidden form carrying the name of the export form.
      out.println("<form name=\"forminfo\">");
      out.println("<input type=\"hidden\" name=\"exportFormname\" value=\""+exportFormName+"\">");
      out.println("</form>");

      TRACE_OUT( "writeExportToExcel" );
   }

   //==================
   // Graphing methods
   //==================

   private void newBarGraph()
   throws Exception
   {
      TRACE_IN( "newBarGraph" ); 

      // The chart is built once per controller and reused; later calls keep the first model,
      // command processor and size settings.
      if( mdBar == null ) 
      { 
          mdBar = new MDSegmentedBar();

          MultidimensionalTableV3Interface mod = getModelInterface();
          mdBar.setModelInterface( mod );  
         
          MDCommandProcessor cmdproc = getCommandProcessor(); 
          mdBar.setCommandProcessor( cmdproc );
		  mdBar.setGeometrySize( 0.45 );
		  mdBar.setWidth(900);
		  mdBar.setHeight(400);

        mdBar.setBackground( Color.white );
		
        mdBar.setFormAction( this.graphAction +"?key="+this.mddbName+"&location="+this.location  );
		
        mdBar.setImageLocation( "..\\Images\\DPDimages\\");
        mdBar.setContentServletURL("/ContentServlet");        
      }

      TRACE_OUT( "newBarGraph" );
   }

   public void writeVbarGraph( JspWriter out,
                               HttpServletRequest request,
                               HttpServletResponse response )
      throws Exception
   {
      TRACE_IN( "writeVbarGraph" ); 

      // Request and response are set on every call because the chart object outlives a single
      // request.
      if( mdBar == null ) newBarGraph();
      
      mdBar.setVertical( true );

      mdBar.setRequest( request );
      mdBar.setResponse( response );
      
      mdBar.write( out );

      TRACE_OUT( "writeVbarGraph" );
   }

   /**
    * Escapes a value for use inside a double-quoted JavaScript string literal.
    **/
   private static String escapeForJs( String s )
   {
      // A null value becomes the four-character text "null", so the generated script still gets a
      // valid string literal.
      if( s == null ) return( String.valueOf( s ) );

      StringBuffer sb = new StringBuffer();
      for( int i=0; i<s.length(); i++ )
      {
         char c = s.charAt( i );
         switch( c )
         {
            case '\\': sb.append("\\\\"); break;
            case '"':  sb.append("\\\""); break;
            case '\'': sb.append("\\'"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            // Encoding the angle brackets keeps a description such as "</script>" from closing the
            // script block this string is written into; every other character outside the cases
            // above is copied unchanged.
            case '<':  sb.append("\\u003C"); break;
            case '>':  sb.append("\\u003E"); break;
            default:   sb.append( c );
         }
      }
      return( sb.toString() );
   }

   /**
    * Escapes a value for use inside a double-quoted HTML attribute.
    **/
   private static String escapeForHtml( String s )
   {
      // A null value becomes the text "null". Single quotes are left alone because every caller
      // places the result inside a double-quoted attribute.
      if( s == null ) return( String.valueOf( s ) );

      StringBuffer sb = new StringBuffer();
      for( int i=0; i<s.length(); i++ )
      {
         char c = s.charAt( i );
         switch( c )
         {
            // Ampersand must be handled first among equals only in the sense that each character
            // is replaced once; for example, a&b"c becomes a&amp;b&quot;c, with no double
            // encoding.
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            default:  sb.append( c );
         }
      }
      return( sb.toString() );
   }
}

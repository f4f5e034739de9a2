<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface,java.net.URLEncoder,java.net.URLDecoder,java.util.Map,java.util.HashMap,javax.servlet.http.HttpServletRequestWrapper" %><%
  // The MDDB viewer, content frame of openMddb.jsp: MddbHrvCtrl runs the table link or selector command (CMDNAME; an
  // export is sent instead of the page), the bookmark command (CMD) and the display settings (showmddb, showgraph,
  // graphtype, GRAPHSIZE); then the page shows the selector asked for (SELECTOR), and a cell's detail rows (show
  // detail) or the table and graph.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String key = request.getParameter("key");
  String location = request.getParameter("location");
  boolean analysis = "analysis".equals(request.getParameter("type"));
  // The first call creates the controller on the session and hands it out; later calls find it there.
  MddbHrvCtrl ctrl = MddbHrvCtrl.getInstance(request, response, location, key, true, analysis);
  if (ctrl == null) ctrl = MddbHrvCtrl.getInstance(request, response, location, key, true, analysis);

  MDTableCommandInterface cmd = null;
  String cmdName = request.getParameter("CMDNAME");
  if (cmdName != null && cmdName.length() > 0) {
    HttpServletRequest query = request;
    NamedList measures = cmdName.startsWith("MDQUERY") ? ctrl.preprocessQueryCommand(request, response) : null;
    if (measures != null) {
      // An analysis query that leaves out measures its formulas need: the query gets them too (they stay hidden).
      final String[] perMeasure = new String[measures.size()];
      for (int i = 0; i < perMeasure.length; i++) perMeasure[i] = (String) measures.getValue(i);
      query = new HttpServletRequestWrapper(request) {
        public String[] getParameterValues(String name) {
          return name.equals(MddbHrvCtrl.MEASURE_PARM) ? perMeasure : super.getParameterValues(name);
        }
        public Map<String, String[]> getParameterMap() {
          Map<String, String[]> map = new HashMap<String, String[]>(super.getParameterMap());
          map.put(MddbHrvCtrl.MEASURE_PARM, perMeasure);
          return map;
        }
      };
    }
    cmd = ctrl.processCommand(out, pageContext, cmdName, query, response);
    if (cmd != null && cmd.getMask() == 268435456L) return;
  }

  String bkmkCmd = request.getParameter("CMD");
  if (MddbHrvCtrl.CMD_ADD_BOOKMARK.equals(bkmkCmd)) ctrl.addBookmark(request);
  else if (MddbHrvCtrl.CMD_UPDATE_BOOKMARK.equals(bkmkCmd)) ctrl.updateBookmark(request);
  else if (MddbHrvCtrl.CMD_DELETE_BOOKMARK.equals(bkmkCmd)) ctrl.deleteBookmark(request);
  else if (MddbHrvCtrl.CMD_RESET_TO_DEFAULT_STATE.equals(bkmkCmd)) ctrl.resetToDefaultState();
  else if (MddbHrvCtrl.CMD_CHANGE_TO_BOOKMARK_STATE.equals(bkmkCmd)) ctrl.setToBookmarkState(request.getParameter("BKEY"));
  else if (MddbHrvCtrl.CMD_CLEAR_START_BOOKMARK.equals(bkmkCmd)) ctrl.clearStartStateBookmark(request);

  // Table or graph: one of them stays shown, so one is turned on before the other is turned off.
  String showTable = request.getParameter(MddbHrvCtrl.SHOW_MDDB_FIELD);
  String showGraph = request.getParameter(MddbHrvCtrl.SHOW_GRAPH_FIELD);
  if ("Y".equals(showTable)) ctrl.setDisplayMddbTable(true);
  if (showGraph != null) ctrl.setDisplayMddbGraph(showGraph.equals("Y"));
  if ("N".equals(showTable)) ctrl.setDisplayMddbTable(false);
  String graphType = request.getParameter(MddbHrvCtrl.GRAPH_TYPE_FIELD);
  if (graphType != null) ctrl.setGraphType(Integer.parseInt(graphType));
  String graphSize = request.getParameter("GRAPHSIZE");
  if ("taller".equals(graphSize)) ctrl.increaseGraphHeight();
  else if ("shorter".equals(graphSize)) ctrl.decreaseGraphHeight();
  else if ("wider".equals(graphSize)) ctrl.increaseGraphWidth();
  else if ("narrower".equals(graphSize)) ctrl.decreaseGraphWidth();

  String self = "mddbViewer.jsp?key=" + URLEncoder.encode(key, "UTF-8") + "&amp;location=" + location
    + (analysis ? "&amp;type=analysis" : "");
  String selector = request.getParameter("SELECTOR");
%><html>
<head>
<title><%= ctrl.getDescription() %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css">
<script language="JavaScript">
// Named by the labels MDTOPNselectorSubmitADS and MDSORTselectorSubmitADS: checks a form before hrv_submit_wrapper posts it.
function mdSelectorOK(form) { return true; }
</script>
</head>
<body class="primary">
<h3><%= ctrl.getDescription() %></h3>
<p id="tools">
<a href="<%= self %>&amp;SELECTOR=query"><%= vm.getLabel("MDVquery") %></a> |
<a href="<%= self %>&amp;SELECTOR=subset"><%= vm.getLabel("MDVsubset") %></a> |
<a href="<%= self %>&amp;SELECTOR=totals"><%= vm.getLabel("MDVtotals") %></a> |
<a href="<%= self %>&amp;SELECTOR=topn"><%= vm.getLabel("MDVtopn") %></a> |
<a href="<%= self %>&amp;SELECTOR=sort"><%= vm.getLabel("MDVsort") %></a> |
<a href="<%= self %>&amp;SELECTOR=find"><%= vm.getLabel("MDVfind") %></a> |
<a href="<%= self %>&amp;SELECTOR=bookmarks"><%= vm.getLabel("MDVbookmarks") %></a> |
<a href="<%= self %>&amp;CMD=<%= MddbHrvCtrl.CMD_RESET_TO_DEFAULT_STATE %>"><%= vm.getLabel("MDVreset") %></a><br>
<%= vm.getLabel("MDVgraph") %>:
<a href="<%= self %>&amp;showgraph=Y&amp;graphtype=<%= MddbHrvCtrl.STR_VBAR %>"><%= vm.getLabel("MDVvbar") %></a> |
<a href="<%= self %>&amp;showgraph=Y&amp;graphtype=<%= MddbHrvCtrl.STR_HBAR %>"><%= vm.getLabel("MDVhbar") %></a> |
<a href="<%= self %>&amp;showgraph=Y&amp;graphtype=<%= MddbHrvCtrl.STR_PIE %>"><%= vm.getLabel("MDVpie") %></a> |
<a href="<%= self %>&amp;showmddb=Y&amp;showgraph=N"><%= vm.getLabel("MDVnograph") %></a> |
<a href="<%= self %>&amp;showgraph=Y&amp;showmddb=N"><%= vm.getLabel("MDVnotable") %></a> |
<a href="<%= self %>&amp;GRAPHSIZE=taller"><%= vm.getLabel("MDVtaller") %></a> |
<a href="<%= self %>&amp;GRAPHSIZE=shorter"><%= vm.getLabel("MDVshorter") %></a> |
<a href="<%= self %>&amp;GRAPHSIZE=wider"><%= vm.getLabel("MDVwider") %></a> |
<a href="<%= self %>&amp;GRAPHSIZE=narrower"><%= vm.getLabel("MDVnarrower") %></a>
</p>
<%
  ctrl.writeExportToExcel(out, request, response);
  // The selectors are written without buttons: the page's OK button submits the form.
  String ok = null;
  if ("query".equals(selector)) {
    ctrl.writeDimSelector(out, request, response);
    ok = "MDQUERYSELECTOR_submitSelections()";
  } else if ("subset".equals(selector)) {
    ctrl.writeSubsetSelector(out, request, response);
    ok = "document.forms['MDSUBSETSELECTOR_FORM'].submit()";
  } else if ("totals".equals(selector)) {
    ctrl.writeTotalsSelector(out, request, response);
    ok = "document.forms['MDTOTALSSELECTOR_FORM'].submit()";
  } else if ("topn".equals(selector)) {
    ctrl.writeTopnSelector(out, request, response);
    ok = "hrv_submit_wrapper('MDTOPBOTTOMSELECTOR_FORM')";
  } else if ("sort".equals(selector)) {
    ctrl.writeSortSelector(out, request, response);
    ok = "hrv_submit_wrapper('MDSORTSELECTOR_FORM')";
  } else if ("find".equals(selector)) {
    ctrl.writeFindSelector(out, request, response);
    ok = "document.forms['MDFINDER_FORM'].submit()";
  } else if ("addbookmark".equals(selector)) {
    ctrl.writeAddBookmark(out, request, response);
    ok = "submitAdd()";
  } else if ("editbookmark".equals(selector)) {
    ctrl.writeEditBookmark(out, request, response);
    ok = "submitEdit()";
    if (MddbHrvCtrl.userControlsBookmark(request)) {
%><input type="button" value="<%= vm.getLabel("MDVdelete") %>" onClick="submitDelete()">
<%
    }
  } else if ("bookmarks".equals(selector)) {
    NamedList bookmarks = ctrl.getBookmarks();
%><p id="bookmarks"><a href="<%= self %>&amp;SELECTOR=addbookmark"><%= vm.getLabel("MDVaddbookmark") %></a><br>
<%
    for (int i = 0; i < bookmarks.size(); i++) {
      String bkey = URLEncoder.encode(bookmarks.getName(i), "UTF-8");
%><a href="<%= self %>&amp;CMD=<%= MddbHrvCtrl.CMD_CHANGE_TO_BOOKMARK_STATE %>&amp;BKEY=<%= bkey %>"><%= bookmarks.getValue(i) %></a>
(<a href="<%= self %>&amp;SELECTOR=editbookmark&amp;BKEY=<%= bkey %>"><%= vm.getLabel("MDVedit") %></a>)<br>
<%
    }
%></p>
<%
  }
  if (ok != null) {
%><input type="button" value="<%= vm.getLabel("MDVok") %>" onClick="<%= ok %>">
<%
  }

  if (ctrl.isShowDetailCmd(cmd)) {
    // The detail rows behind the cell: the host's view of the detail table, subset by the cell's WHERE clause.
    TableCtrl detail = new TableCtrl(session, ctrl.getDetailTableLocation(), ctrl.getDetailTableName());
    detail.setView(detail.getMakeView().create(ctrl.getDetailTableName(), ctrl.getDetailTableLibref(), true));
    detail.setSubsetWithWhereClause(URLDecoder.decode(ctrl.getDetailWhere(cmd), "UTF-8"));
%><h4><%= vm.getLabel("MDVdetail") %> (<a href="<%= self %>"><%= vm.getLabel("MDVback") %></a>)</h4>
<%
    java.io.PrintWriter pw = new java.io.PrintWriter(out);
    detail.writeTable(pw, request);
    pw.flush();
    detail.closeDS();
  } else {
    ctrl.writeMddb(out, request, response);
    if (ctrl.isNavigationBarVisible(3)) ctrl.writeNavigationBar(out);
  }
%></body>
</html>

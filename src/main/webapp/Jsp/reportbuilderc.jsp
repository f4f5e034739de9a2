<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Report builder (wizard): the ReportBuilder of the session shows its view (columns, options, format,
  // preview) in a form that posts back here with CMD. No REPORT starts a new report (filed under the subject
  // topic=...); the explorer's Edit link (EDIT=yes&key=...) first copies the report to a temp item and hands
  // on the report's own subject as topic, so the edit keeps it. SAVE and CANCEL go to rbexit.jsp.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String report = request.getParameter("REPORT");
  String location = request.getParameter("location");
  if (report == null && "yes".equalsIgnoreCase(request.getParameter("EDIT"))) {
    String key = request.getParameter("key");
    ReportBean proper = new ReportBean(session);
    proper.setMetaLocation(Integer.parseInt(location));
    proper.setMetaKey(key);
    String temp = proper.copyItemToTemp(Integer.parseInt(location));
    String subject = proper.getAttributeValue("subject");
    String[] keep = { "window", "saveString" };
    String url = "reportbuilderc.jsp?REPORT=" + URLEncoder.encode(temp, "UTF-8") + "&location=" + URLEncoder.encode(location, "UTF-8")
      + "&properKey=" + URLEncoder.encode(key, "UTF-8") + "&topic=" + URLEncoder.encode(subject == null ? "" : subject, "UTF-8");
    for (int i = 0; i < keep.length; i++)
      if (request.getParameter(keep[i]) != null) url += "&" + keep[i] + "=" + URLEncoder.encode(request.getParameter(keep[i]), "UTF-8");
    response.sendRedirect(url);
    return;
  }
  ReportBuilder rb = ReportBuilder.getInstance(session, location, report, null, null, true, request);

  String cmd = request.getParameter("CMD");
  if (cmd == null) cmd = "";
  String[] views = { "SELCOLS", "OPTIONS", "FORMAT", "PREVIEW" };
  if (cmd.equals(ReportBuilder.CHANGELOC_CMD)) {
    rb.setTableLoc(request.getParameter(ReportBuilder.TABLELOC_RB));
  } else if (cmd.equals(ReportBuilder.CHANGETABLE_CMD)) {
    String table = request.getParameter("tableSelector");
    int sep = table.indexOf('_');
    if (table.equals("0_NONE")) rb.clearTable();
    else rb.setTable(table.substring(sep + 1), table.substring(0, sep));
  } else if (cmd.equals(ReportBuilder.CHANGELABELS_CMD)) {
    rb.changeShowLabels(request);
  } else if (cmd.length() > 0) {
    rb.processChangeView(request);
    if (cmd.equals(ReportBuilder.SAVE_CMD) || cmd.equals(ReportBuilder.CANCEL_CMD)) {
      response.sendRedirect(rb.getExitUrl(cmd));
      return;
    }
    if (cmd.equals(ReportBuilder.PREVIEW_CMD)) {
      rb.updateReportBean();
      rb.setCurrentView(ReportBuilder.PREVIEW);
    }
    for (int i = 0; i < views.length; i++)
      if (cmd.equals(ReportBuilder.CHANGEVIEW_CMD) && views[i].equals(request.getParameter("view"))) rb.setCurrentView(i);
  }
  boolean preview = rb.getCurrentView() == ReportBuilder.PREVIEW;
%><html>
<head>
<title><%= vm.getLabel("RPTBUILDtitle") %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css">
<script language="JavaScript" src="../Html/repNavInclude.js"></script>
<% if (!preview) { %></head>
<body class="bodyContents">
<% } %><%= rb.toHtml() %>
<% if (!preview) { %><p id="steps">
<% for (int i = 0; i < views.length; i++) { %><input type="button" value="<%= vm.getLabel("RPTBUILDstep" + views[i]) %>" onClick="repNav('<%= i == 3 ? ReportBuilder.PREVIEW_CMD : ReportBuilder.CHANGEVIEW_CMD %>', '<%= views[i] %>')">
<% } %><input type="button" value="<%= vm.getLabel("RPTBUILDsave") %>" onClick="repNav('<%= ReportBuilder.SAVE_CMD %>', '')">
<input type="button" value="<%= vm.getLabel("RPTBUILDcancel") %>" onClick="repNav('<%= ReportBuilder.CANCEL_CMD %>', '')">
</p>
<% } else { %><p><a href="reportbuilderc.jsp?REPORT=<%= URLEncoder.encode(rb.getReportBean().getMetaKey(), "UTF-8") %>&location=<%= rb.getReportBean().getMetaLocation() %>&CMD=<%= ReportBuilder.CHANGEVIEW_CMD %>&view=FORMAT"><%= vm.getLabel("RPTBUILDback") %></a></p>
<% } %></body>
</html>

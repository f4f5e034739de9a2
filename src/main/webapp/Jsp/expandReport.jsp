<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.io.File" %><%
  // Drill-down report file (ExpandableReportViewer, kept in the session): file=<path> opens a file of
  // the warehouse (ViewFileServlet sends a WEBMDDB report's output here); start=&end= from the rows'
  // links expand or collapse a block of rows, or show a detail block.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  ExpandableReportViewer viewer = (ExpandableReportViewer) HrvInfo.getSessionValue(session, "ExpandableReportViewer");
  String file = request.getParameter("file");
  if (file != null) {
    String base = new File(HrvInfo.getWarehousePath(session)).getCanonicalPath() + File.separator;
    if (!new File(file).getCanonicalPath().startsWith(base)) { response.sendError(403, "Access Denied"); return; }
    viewer = new ExpandableReportViewer();
    viewer.setFileName(file);
    HrvInfo.setSessionValue(session, "ExpandableReportViewer", viewer);
  }
  if (viewer == null) { response.sendError(404, "No report file"); return; }
  viewer.processCommand(request);
%><html>
<head><title><%= vm.getLabel("DRILLtitle") %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css">
</head>
<body class="bodyContents">
<% viewer.write(out); %>
<% if (request.getParameter("start") != null) { %><p><a href="expandReport.jsp"><%= vm.getLabel("DRILLtop") %></a></p><% } %>
</body>
</html>

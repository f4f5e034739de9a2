<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Preview of the report being built: the report builder's preview through ReportPreviewServlet.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  ReportBuilder rb = ReportBuilder.getInstance(session, request, request.getParameter("location"), request.getParameter("REPORT"));
  if (rb != null) { response.sendRedirect(rb.getPreviewUrl()); return; }
  VisMsg vm = VisMsg.getInstance(session);
%><html>
<head><title><%= vm.getLabel("RPTBUILDtitle") %></title></head>
<body class="bodyContents"><p id="message"><%= vm.getLabel("RPTBUILDnopreview") %></p></body>
</html>

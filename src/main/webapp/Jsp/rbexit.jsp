<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Leaves the report builder: CMD=SAVE saves the report (a new one then goes on to the report's
  // property page), CMD=CANCEL drops the builder and its temp copy of the report; then the builder's
  // exit script (back to the property page, or closes the window / back to the explorer).
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  String cmd = request.getParameter("CMD");
  ReportBuilder rb = ReportBuilder.getInstance(session, request, request.getParameter("location"), request.getParameter("REPORT"));
  String script = "";
  if (rb != null) {
    if (ReportBuilder.SAVE_CMD.equals(cmd)) {
      rb.save();
    } else {
      rb.close();
      rb.getReportBean().removeItem();
    }
    script = rb.getExitScript(cmd);
  }
%><html>
<head><%= script %></head>
<body class="bodyContents"></body>
</html>

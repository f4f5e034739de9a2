<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Drops the window id winName from the session's window list and closes the small window it ran in.
  HrvInfo.getInstance(application, request, response, out);
  String winName = request.getParameter("winName");
  if (HrvInfo.isLoggedIn(session) && winName != null && HrvInfo.getUsedWindowIds(session) != null) {
    HrvInfo.removeWindowId(session, winName);
  }
%><html>
<head>
<script language="JavaScript">
self.close();
</script>
</head>
<body class="primary"></body>
</html>

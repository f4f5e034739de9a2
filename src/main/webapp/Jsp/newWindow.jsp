<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Opens the page named by the query string (newWindow.jsp?../Jsp/x.jsp?key=...) in a new window with a new
  // window id of the session, then closes the small scratch window it ran in.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  String url = request.getQueryString();
  if (url == null) url = "";
  String jsUrl = url.replace("\\", "\\\\").replace("'", "\\'").replace("<", "%3C");
  String htmlUrl = url.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
  String windowId = HrvInfo.getNewWindowId(session);
%><html>
<head>
<script language="JavaScript">
var win = open('<%= jsUrl %>', '<%= windowId %>', 'resizable=yes,scrollbars=yes,status=yes,width=800,height=600');
if (window.name == 'HrvScratchWindow') self.close();
</script>
</head>
<body class="primary"><a id="link" href="<%= htmlUrl %>" target="<%= windowId %>"><%= htmlUrl %></a></body>
</html>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Left menu frame: the menu named by MENU, built by MenuSystem, with the HILITE item marked.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
%><html>
<head><title><%= vm.getLabel("leftmenu.frame.title") %></title></head>
<body class="leftmenu">
<%= MenuSystem.getInstance(session).toHtml(request.getParameter("MENU"), request.getParameter("HILITE")) %>
</body>
</html>

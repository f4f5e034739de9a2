<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Banner frame: title, user and warehouse, the main navigation menu and the utility menu (MenuSystem).
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  MenuSystem menus = MenuSystem.getInstance(session);
  String prefix = request.getParameter("PREFIX");
%><html>
<head><title><%= vm.getLabel("Application") %></title></head>
<body class="banner">
<table width="100%" border="0" cellspacing="0" cellpadding="0">
<tr><td><b><%= vm.getLabel("Application") %></b><%= prefix == null ? "" : ": " + vm.getLabel(prefix + "title") %></td>
<td align="right"><%= HrvInfo.getUser(session) %> - <%= HrvInfo.getWarehouseBeanDesc(session) %></td></tr>
<tr><td><%= menus.toHtml("bannernav", request.getParameter("MAINHILITE")) %></td>
<td align="right"><%= menus.toHtml("bannerutil", request.getParameter("UTILHILITE")) %></td></tr>
</table>
</body>
</html>

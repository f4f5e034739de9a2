<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Employee profile content frame: the items of section KEY (default the first) for the current record (EmpProfileView).
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String key = request.getParameter("KEY");
  if (key == null) key = EmpProfile.getInstance(session).getSections().getName(0);
  EmpProfileView view = EmpProfileView.getInstance(session);
  view.setCurrentContentUrl("eepcontents.jsp?KEY=" + key);
%><html>
<head><title><%= vm.getLabel("EEPtitle") %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css"></head>
<body class="primary">
<h3><%= vm.getLabel(key) %></h3>
<%= view.toHtml(key) %>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.io.PrintWriter" %><%
  // Employee profile custom table: the rows of table key (at location) for the current employee, through TableCtrl.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String key = request.getParameter("key");
  String location = request.getParameter("location");
  EmpProfileView view = EmpProfileView.getInstance(session);
  view.setCurrentContentUrl("eeptable.jsp?key=" + key + "&location=" + location);
  String id = EmpProfile.getInstance(session).getEmployeeId();
  TableCtrl table = new TableCtrl(session, location, key);
  String lib = MetaBean.PUBLIC_LOC_STRING.equals(location) ? MetaBean.PUBLIC_DATA_LIBREF : MetaBean.PRIVATE_DATA_LIBREF;
  table.setView(table.getMakeView().create(key, lib, true));
  table.setSubsetWithWhereClause("ID eq \"" + id.replace("\"", "\"\"") + "\"");
%><html>
<head><title><%= vm.getLabel("EEPtitle") %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css"></head>
<body class="primary">
<h3><%= table.getTableDescription() %> (<%= id %>)</h3>
<%
  PrintWriter w = new PrintWriter(out);
  table.writeTable(w, request);
  w.flush();
  table.closeDS();
%>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Export a table (explorer: exportTable.jsp?key=&location=; openTable.jsp adds currentView=<its view>): the export
  // types of TableExport; the form asks ExportTableServlet, which sends the exported file back.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String key = request.getParameter("key");
  String currentView = request.getParameter("currentView");
  if (currentView == null) currentView = "";
  String location = MetaBean.PRIVATE_LOC_STRING.equals(request.getParameter("location")) ? "private" : "public";
  NamedList types = new TableExport(session).getExportTypes();
%><html>
<head><title><%= vm.getLabel("Export") %></title></head>
<body class="primary">
<form name="exportForm" method="get" action="../ExportTableServlet">
<input type="hidden" name="table" value="<%= key %>">
<input type="hidden" name="location" value="<%= location %>">
<input type="hidden" name="currentView" value="<%= currentView %>">
<p><%= vm.getLabel("TBVexporttype") %>: <select name="fileType">
<% for (int i = 0; i < types.length(); i++) { %><option value="<%= types.getName(i) %>"><%= types.getValue(i) %></option>
<% } %></select>
<input type="submit" value="<%= vm.getLabel("Export") %>"></p>
</form>
</body>
</html>

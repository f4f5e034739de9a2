<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Content of the main frameset: who is logged in to which warehouse.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
%><html>
<head><title><%= vm.getLabel("HOMEtitle") %></title></head>
<body class="primary">
<h3><%= vm.getLabel("HOMEwelcome") %> <%= HrvInfo.getUser(session) %></h3>
<p><%= vm.getLabel("HOMEwarehouse") %> <%= HrvInfo.getWarehouseBeanDesc(session) %> (<%= HrvInfo.getWarehouse(session) %>)</p>
<p><%= vm.getLabel("HOMEseccode") %> <%= HrvInfo.getUserSeccode(session) %></p>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Employee profile menu frame: command=search (field, value; an empty value shows all records), next, prev,
  // tables (the public custom tables chosen); WHERE= sets the URL where clause. Shows the status, the head items and
  // photo of the current record and the section menu of EmpProfileView; after a command the content frame reloads.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  EmpProfile eep = EmpProfile.getInstance(session);
  EmpProfileView view = EmpProfileView.getInstance(session);
  String command = request.getParameter("command");
  if (command == null) command = "";
  if (request.getParameter("WHERE") != null) eep.setUrlWhere(request.getParameter("WHERE"));
  if (command.equals("search")) {
    String field = request.getParameter("field");
    String value = request.getParameter("value");
    String where = "";
    if (value != null && !value.equals("")) {
      if (eep.isSearchCaseSensitive()) where = field + " contains \"" + value.replace("\"", "\"\"") + "\"";
      else where = "upcase(" + field + ") contains \"" + value.toUpperCase().replace("\"", "\"\"") + "\"";
    }
    eep.applyWhere(where);
  } else if (command.equals("next")) {
    eep.nextRecord();
  } else if (command.equals("prev")) {
    eep.prevRecord();
  } else if (command.equals("tables")) {
    new EmpProfileMetaBean(session).setSelectedPublicTables(request.getParameterValues("tables"));
    view.resetExtendedMenu();
  }
  NamedList head = eep.getHeadItems();
  NamedList fields = eep.getSearchFields();
  String photo = eep.getPhoto();
  EmpProfileMetaBean meta = new EmpProfileMetaBean(session);
  NamedList tables = meta.getPublicTables(false);
  NamedList chosen = meta.getSelectedPublicTables();
%><html>
<head><title><%= vm.getLabel("EEPtitle") %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css">
<% if (!command.equals("") || request.getParameter("WHERE") != null) { %><script language="JavaScript">
if (parent.processGoto) parent.processGoto('<%= view.getCurrentContentUrl() %>');
</script><% } %>
</head>
<body class="secondary">
<form name="eepsearch" method="POST" action="eepmenu.jsp">
<input type="hidden" name="command" value="search">
<select name="field"><% for (int i = 0; i < fields.size(); i++) { %><option value="<%= fields.getName(i) %>"><%= fields.getValue(i) %></option><% } %></select>
<input type="text" name="value" size="12">
<input type="submit" value="<%= vm.getLabel("EEPsearch") %>">
</form>
<p id="status"><%= eep.getStatusMsg() %></p>
<p id="nav"><a href="eepmenu.jsp?command=prev"><%= vm.getLabel("EEPprev") %></a> |
<a href="eepmenu.jsp?command=next"><%= vm.getLabel("EEPnext") %></a></p>
<% if (photo != null && !photo.equals("")) { %><img id="photo" src="<%= photo %>" width="60" height="80" alt="<%= eep.getEmployeeId() %>"><% } %>
<table id="head">
<% for (int i = 0; head != null && i < head.size(); i++) { %><tr><td><%= head.getName(i) %></td><td class="field"><%= ((NamedList) head.getValue(i)).getValue("VALUE") %></td></tr>
<% } %></table>
<%= view.extendMenu().toHtml() %>
<form name="eeptables" method="POST" action="eepmenu.jsp">
<input type="hidden" name="command" value="tables">
<%= vm.getLabel("EPCpublicTables") %>:<br>
<% for (int i = 0; tables != null && i < tables.size(); i++) { %><input type="checkbox" name="tables" value="<%= tables.getName(i) %>"<%= chosen != null && chosen.indexOfName(tables.getName(i)) >= 0 ? " checked" : "" %>> <%= tables.getValue(i) %><br>
<% } %><input type="submit" value="<%= vm.getLabel("EEPchoose") %>">
</form>
</body>
</html>

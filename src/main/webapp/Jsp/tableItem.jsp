<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.util.*,java.net.URLEncoder" %><%
  // Table upkeep: command=CREATE (desc, program = path of a data set: a SAS table over it, made by
  // TablePropertyBean.createTable), REFRESH (TableBean.refreshItem), DELETE (removeItem, data=Y also deletes the
  // data set) and PERPETUATE (copies the column's attribute to the other tables with that column). Without a
  // command: the table's columns and the forms for these commands.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String command = request.getParameter("command");
  if (command == null) command = "";
  String key = request.getParameter("key");
  int loc = HrvInfo.isUserAdmin(session) ? MetaBean.PUBLIC_LOC : MetaBean.PRIVATE_LOC;
  if (request.getParameter("location") != null) loc = Integer.parseInt(request.getParameter("location"));
  String message = "";
  TableBean table = new TableBean(session);
  table.setMetaLocation(loc);

  try {
  if (command.equals("CREATE")) {
    TableBean proper = new TableBean(session);
    proper.setMetaLocation(loc);
    key = proper.getNewMetaKey();
    proper.setMetaKey(key);
    TableBean item = new TableBean(session);
    item.setMetaLocation(loc);
    item.setTemp(true);
    item.setMetaKey(item.getNewMetaKey());
    item.setAttributeValue("tbltype", "SAS");
    item.setAttributeValue("desc", request.getParameter("desc"));
    item.setAttributeValue("program", request.getParameter("program"));
    new TablePropertyBean(session, item, proper, "NEW", key).createTable();
    message = vm.getLabel("TBVcreated") + " " + key;
  } else if (command.equals("REFRESH")) {
    table.setMetaKey(key);
    table.refreshItem();
    message = vm.getLabel("TBVrefreshed") + " " + key;
  } else if (command.equals("PERPETUATE")) {
    table.setMetaKey(key);
    String column = request.getParameter("column");
    String attr = request.getParameter("attr");
    table.setColumnKey(column);
    String value = table.getColumnAttributeValue(attr);
    List tables = table.getTablesWithColumn(column);
    table.perpetuateColumnAttribute(column, attr, value == null ? "" : value, tables);
    message = vm.getLabel("TBVperpetuated") + " " + tables;
  } else if (command.equals("DELETE")) {
    table.setMetaKey(key);
    table.removeItem("Y".equals(request.getParameter("data")));
%><html><head><title><%= vm.getLabel("TBVtitle") %></title></head>
<body class="primary"><p id="message"><%= vm.getLabel("TBVdeleted") %> <%= key %></p></body></html>
<%
    return;
  }
  } catch (Exception e) {
    message = e.toString();
  }
%><html>
<head><title><%= vm.getLabel("TBVtitle") %></title></head>
<body class="primary">
<% if (message.length() > 0) { %><p id="message"><%= message %></p><% } %>
<% if (key != null && !key.equals("")) {
     table.setMetaKey(key);
     String ekey = URLEncoder.encode(key, "UTF-8");
     String self = "tableItem.jsp?key=" + ekey + "&location=" + loc; %>
<% String rundate = table.getAttributeValue("rundate"); %>
<h3><%= table.getAttributeValue("desc") %> (<%= key %>)<%= rundate == null || rundate.equals("") ? "" : " " + HrvInfo.convertDate(session, rundate) %></h3>
<table id="columns" border="1"><tr><th>NAME</th><th>desc</th><th>type</th><th>length</th><th>format</th></tr>
<% List columns = table.getColumns();
   for (int c = 0; c < columns.size(); c++) { table.setColumnKey((String) columns.get(c)); %><tr><td><%= columns.get(c) %></td>
<td><%= table.getColumnAttributeValue("desc") %></td><td><%= table.getColumnAttributeValue("type") %></td>
<td><%= table.getColumnAttributeValue("length") %></td><td><%= table.getColumnAttributeValue("format") %></td></tr>
<% } table.setColumnKey(""); %></table>
<p><a href="openTable.jsp?key=<%= ekey %>&location=<%= loc %>"><%= vm.getLabel("TBVopen") %></a>
| <a id="refresh" href="<%= self %>&command=REFRESH"><%= vm.getLabel("TBVrefresh") %></a>
| <a id="delete" href="<%= self %>&command=DELETE"><%= vm.getLabel("TBVdelete") %></a>
| <a id="deletedata" href="<%= self %>&command=DELETE&data=Y"><%= vm.getLabel("TBVdeletedata") %></a></p>
<form method="get" action="tableItem.jsp">
<input type="hidden" name="command" value="PERPETUATE"><input type="hidden" name="key" value="<%= key %>">
<input type="hidden" name="location" value="<%= loc %>">
<%= vm.getLabel("TBVperpetuate") %>: <select name="column">
<% for (int c = 0; c < columns.size(); c++) { %><option><%= columns.get(c) %></option><% } %></select>
<select name="attr"><option>desc</option><option>format</option><option>type</option></select>
<input type="submit" value="OK">
</form>
<% } %>
<form method="post" action="tableItem.jsp">
<input type="hidden" name="command" value="CREATE"><input type="hidden" name="location" value="<%= loc %>">
<%= vm.getLabel("TBVnew") %>: <%= vm.getLabel("TBVdesc") %> <input type="text" name="desc">
<%= vm.getLabel("TBVprogram") %> <input type="text" name="program" size="40">
<input type="submit" value="OK">
</form>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,com.ralnoro.query.*,com.ralnoro.query.datasources.*,com.ralnoro.query.models.*,com.ralnoro.query.parser.*,java.util.List,java.net.URLEncoder" %><%!
  // Parses SQL text into the builder's query; the tables it names are registered with the data source first.
  void parse(WhereClauseBuilder builder, String sql) {
    HRVQuery query = builder.getQuery();
    DataSource ds = query.getDataSource();
    List need = Tokenizer2.getNeededTables(new Tokenizer2(ds, sql, query.getMessageHandler()).getTokens(), query, ds);
    for (int i = 0; i < need.size(); i++) if (ds.getTable((String) need.get(i)) == null) builder.init((String) need.get(i));
    query.setSQL(sql);
  }
  String html(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%><%
  // Query builder (link QUEmain): query.jsp?key=&location= reopens a query table (the explorer's Edit link) by
  // parsing its querysrc, command=NEW starts an empty query (left menu). A WhereClauseBuilder kept in the session as
  // QUERYBUILDER holds the HRVQuery over the HRVDataSource. Commands: ADDTABLE (table=<lib>.<key>: the table and its
  // columns; HRVQuery joins it to the others on key columns), APPLY (per data item i: show<i>, agg<i>, group<i>,
  // order<i>; jointype), SQL (sql: parsed into the model by HRVParser), VALIDATE (HRVDataSource.isValidSql on the
  // host), SAVE (desc: getTableBeanFromQuery and the temp item copied in place for a new query, updateTableBean for a
  // reopened one; then the table is refreshed). The filter is edited on whereBuilder.jsp?id=QUERYBUILDER.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String command = request.getParameter("command");
  if (command == null) command = "";
  String key = request.getParameter("key");
  boolean admin = HrvInfo.isUserAdmin(session);
  String message = "";
  WhereClauseBuilder builder = (WhereClauseBuilder) HrvInfo.getSessionValue(session, "QUERYBUILDER");
  if (builder == null || key != null || command.equals("NEW")) {
    builder = WhereClauseBuilder.getInstance(session, "query.jsp");
    TableBean working = new TableBean(session);
    if (key != null && !key.equals("")) {
      String location = request.getParameter("location");
      working.setMetaLocation(location == null || location.equals("") ? MetaBean.PUBLIC_LOC : Integer.parseInt(location));
      working.setMetaKey(key);
      parse(builder, working.getAttributeValue("querysrc"));
    }
    builder.getQuery().setWorkingTableBean(working);
    builder.getQuery().setOriginalTableBean(working);
    HrvInfo.setSessionValue(session, "QUERYBUILDER", builder);
  }
  HRVQuery query = builder.getQuery();
  HRVDataSource ds = (HRVDataSource) query.getDataSource();
  TableBean working = query.getWorkingTableBean();
  DataItemList items = query.getPersistedItemList();

  if (command.equals("ADDTABLE")) {
    builder.addTable(request.getParameter("table"));
  } else if (command.equals("APPLY")) {
    for (int i = 0; i < items.size(); i++) {
      JspDataItem item = (JspDataItem) items.elementAt(i);
      boolean show = request.getParameter("show" + i) != null;
      if (show && !item.isInResults()) item.result();
      if (!show && item.isInResults()) item.deleteResultItem();
      String agg = request.getParameter("agg" + i);
      String current = item.getExpression().isAggregation() ? ((CompoundExpression) item.getExpression()).getCurrentFunction().getName() : "";
      if (agg != null && !agg.equals(current)) {
        FunctionList functions = HRVQuery.getFunctionListForDataItem(query, item);
        Function function = null;
        for (int f = 0; f < functions.size(); f++) if (functions.elementAt(f).getName().equals(agg)) function = functions.elementAt(f);
        item.setAggregation(function);
      }
      boolean group = request.getParameter("group" + i) != null;
      if (group && item.getGroupItem() == null) item.group();
      if (!group && item.getGroupItem() != null) {
        query.getGroupItems().removeElement(item.getGroupItem());
        item.setGroupItem(null);
      }
      String order = request.getParameter("order" + i);
      if ((order == null || order.equals("")) && item.getOrderItem() != null) {
        query.getOrderItems().removeElement(item.getOrderItem());
        item.setOrderItem(null);
      } else if (order != null && !order.equals("")) {
        if (item.getOrderItem() == null) {
          item.setOrderItem(new OrderItem(item.getResultItem()));
          query.addOrderItem(item.getOrderItem());
        }
        item.getOrderItem().setSortingDirection(Integer.parseInt(order));
      }
    }
    if (request.getParameter("jointype") != null) query.setJoinType(Integer.parseInt(request.getParameter("jointype")));
  } else if (command.equals("SQL")) {
    parse(builder, request.getParameter("sql"));
  } else if (command.equals("VALIDATE")) {
    message = vm.getLabel(ds.isValidSql(query) ? "QUEvalid" : "QUEinvalid");
  } else if (command.equals("SAVE")) {
    TableBean table = working;
    if (working.getMetaKey().equals("")) {
      TableBean temp = ds.getTableBeanFromQuery(query);
      temp.setAttributeValue("desc", request.getParameter("desc"));
      temp.write();
      String newKey = temp.copyItem(temp.getMetaLocation());
      temp.removeItem();
      temp.setTemp(false);
      temp.setMetaKey(newKey);
      table = temp;
      query.setWorkingTableBean(table);
      query.setOriginalTableBean(table);
    }
    ds.updateTableBean(table, query);
    table.setAttributeValue("desc", request.getParameter("desc"));
    table.write();
    table.refreshItem();
    working = table;
    message = vm.getLabel("QUEsaved") + " " + table.getMetaKey();
  }
  builder.setOriginalClause(query.getWhereString());
  items = query.getPersistedItemList();
  String messages = query.getMessageHandler().getOneBigMessage();
  query.getMessageHandler().removeAllMessages();
  TableList tables = query.getTables();
  String desc = working.getMetaKey().equals("") ? "" : working.getAttributeValue("desc");

  int[] locations = admin ? new int[] { MetaBean.PUBLIC_LOC } : new int[] { MetaBean.PUBLIC_LOC, MetaBean.PRIVATE_LOC };
%><html>
<head><title><%= vm.getLabel("QUEtitle") %></title></head>
<body class="primary">
<h3><%= vm.getLabel("QUEtitle") %> <%= html(desc) %> <%= working.getMetaKey() %></h3>
<% if (message.length() > 0) { %><p id="message"><%= message %></p><% } %>
<% if (messages.length() > 0) { %><pre id="messages"><%= html(messages) %></pre><% } %>
<p><%= vm.getLabel("QUEtables") %>:</p>
<table id="tables" border="1">
<% for (int i = 0; i < tables.size(); i++) { Table t = tables.elementAt(i); Join join = query.getJoin(t); %>
<tr><td><%= t.getDataSourceTable().getQualifiedName() %></td><td><%= html(((HRVDataSourceTable) t.getDataSourceTable()).getDescription()) %></td>
<td><% for (int j = 0; i > 0 && join != null && j < join.getRelationshipCount(); j++) { %><%= html(join.getRelationship(j).getCondition().generateSQL(query.getSqlLogic(), 0)) %> <% } %></td></tr>
<% } %></table>
<form method="post" action="query.jsp"><input type="hidden" name="command" value="ADDTABLE">
<select name="table">
<% for (int l = 0; l < locations.length; l++) {
     TableBean list = new TableBean(session);
     list.setMetaLocation(locations[l]);
     List keys = list.getItems();
     for (int i = 0; i < keys.size(); i++) {
       list.setMetaKey((String) keys.get(i));
       if ("MDDB".equalsIgnoreCase(list.getAttributeValue("tbltype"))) continue; %>
<option value="<%= locations[l] == MetaBean.PUBLIC_LOC ? ItemBean.PUBLIC_DATA_LIBREF : ItemBean.PRIVATE_DATA_LIBREF %>.<%= keys.get(i) %>"><%= html(list.getAttributeValue("desc")) %> (<%= keys.get(i) %>)</option>
<% } } %></select>
<input type="submit" value="<%= vm.getLabel("QUEaddtable") %>">
</form>
<% if (items.size() > 0) { %>
<form method="post" action="query.jsp"><input type="hidden" name="command" value="APPLY">
<table id="items" border="1">
<tr><th><%= vm.getLabel("QUEshow") %></th><th><%= vm.getLabel("QUEname") %></th><th><%= vm.getLabel("QUEexpression") %></th>
<th><%= vm.getLabel("QUEstatistic") %></th><th><%= vm.getLabel("QUEgroup") %></th><th><%= vm.getLabel("QUEorder") %></th></tr>
<% for (int i = 0; i < items.size(); i++) {
     JspDataItem item = (JspDataItem) items.elementAt(i);
     String current = item.getExpression().isAggregation() ? ((CompoundExpression) item.getExpression()).getCurrentFunction().getName() : "";
     FunctionList functions = HRVQuery.getFunctionListForDataItem(query, item);
     int direction = item.getOrderItem() == null ? -1 : item.getOrderItem().getSortingDirection() == 2 ? 2 : 0; %>
<tr><td><input type="checkbox" name="show<%= i %>" value="Y"<%= item.isInResults() ? " checked" : "" %>></td>
<td><%= html(item.getDisplayString()) %></td><td><%= html(item.getExpression().generateSQL(query.getSqlLogic(), 0)) %></td>
<td><select name="agg<%= i %>"><option value=""><%= vm.getLabel("novalue") %></option>
<% for (int f = 0; f < functions.size(); f++) { String name = functions.elementAt(f).getName();
     if (f > 0 && name.equals(functions.elementAt(f - 1).getName())) continue; %><option<%= name.equals(current) ? " selected" : "" %>><%= name %></option><% } %></select></td>
<td><input type="checkbox" name="group<%= i %>" value="Y"<%= item.getGroupItem() != null ? " checked" : "" %>></td>
<td><select name="order<%= i %>"><option value=""><%= vm.getLabel("novalue") %></option>
<option value="0"<%= direction == 0 ? " selected" : "" %>><%= vm.getLabel("QUEascending") %></option>
<option value="2"<%= direction == 2 ? " selected" : "" %>><%= vm.getLabel("QUEdescending") %></option></select></td></tr>
<% } %></table>
<% if (tables.size() > 1) { %><p><%= vm.getLabel("QUEjointype") %>: <select name="jointype">
<% for (int j = 0; j < 4; j++) { %><option value="<%= j %>"<%= query.getJoinType() == j ? " selected" : "" %>><%= vm.getLabel("QUEjoin" + j) %></option><% } %></select></p><% } %>
<input type="submit" value="<%= vm.getLabel("QUEapply") %>">
</form>
<% } %>
<p><%= vm.getLabel("QUEfilter") %>: <code id="where"><%= html(query.getWhereString()) %></code>
<% if (tables.size() > 0) { %><a id="editfilter" href="whereBuilder.jsp?id=QUERYBUILDER"><%= vm.getLabel("QUEeditfilter") %></a><% } %></p>
<form method="post" action="query.jsp"><input type="hidden" name="command" value="SQL">
<p><%= vm.getLabel("QUEsql") %>:<br><textarea name="sql" id="sql" rows="4" cols="80"><%= html(query.getSql()) %></textarea><br>
<input type="submit" value="<%= vm.getLabel("QUEparse") %>"></p>
</form>
<p><a id="validate" href="query.jsp?command=VALIDATE"><%= vm.getLabel("QUEvalidate") %></a>
| <a id="new" href="query.jsp?command=NEW"><%= vm.getLabel("QUEnew") %></a>
<% if (!working.getMetaKey().equals("")) { %>| <a id="open" href="openTable.jsp?key=<%= URLEncoder.encode(working.getMetaKey(), "UTF-8") %>&location=<%= working.getMetaLocation() %>"><%= vm.getLabel("QUEopen") %></a><% } %></p>
<form method="post" action="query.jsp"><input type="hidden" name="command" value="SAVE">
<%= vm.getLabel("QUEdescription") %>: <input type="text" name="desc" value="<%= html(desc) %>">
<input type="submit" value="<%= vm.getLabel("QUEsave") %>">
</form>
</body>
</html>

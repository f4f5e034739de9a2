<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,com.ralnoro.query.*,com.ralnoro.query.datasources.*,com.ralnoro.query.models.*,java.net.URLEncoder,java.text.MessageFormat" %><%
  // WHERE-clause builder. whereBuilder.jsp?table=<lib>.<key>&clause=&returnURL= starts one for a table
  // (WhereClauseBuilder.getInstance; returnURL is a format whose {0} takes the URL-encoded clause, e.g.
  // openTable.jsp?key=EMPMAST&location=1&WHERE={0}) and keeps it in the session under id (default WHEREBUILDER);
  // whereBuilder.jsp?id=QUERYBUILDER edits the filter of the query built on query.jsp. Commands: ADD (column,
  // oper, value, conn AND/OR), CHANGE (n, text: the n-th condition), REMOVE (n), RETURN (goes back with the
  // clause), CANCEL (goes back with the clause it started from). A character value is quoted unless it is quoted
  // already or names a prompt (&UPnnnnnn); HRVParser parses the clause into the query's filter tree.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String id = request.getParameter("id");
  if (id == null || id.equals("")) id = "WHEREBUILDER";
  WhereClauseBuilder builder;
  if (request.getParameter("returnURL") != null) {
    builder = WhereClauseBuilder.getInstance(session, request.getParameter("returnURL"), request.getParameter("table"),
        request.getParameter("clause") == null ? "" : request.getParameter("clause"));
    HrvInfo.setSessionValue(session, id, builder);
  } else {
    builder = (WhereClauseBuilder) HrvInfo.getSessionValue(session, id);
  }
  if (builder == null) { response.sendRedirect("home.jsp"); return; }
  HRVQuery query = builder.getQuery();
  ColumnList columns = query.getReferableColumns();
  FilterNode[] conditions = query.getWhereFilterTree().getNodesArray();
  String where = builder.getWhereString();
  String command = request.getParameter("command");
  if (command == null) command = "";

  if (command.equals("RETURN") || command.equals("CANCEL")) {
    String clause = where;
    if (command.equals("CANCEL")) {
      clause = builder.getOriginalClause();
      builder.setWhereString(clause);
    }
    response.sendRedirect(MessageFormat.format(builder.getReturnURLFormat(), URLEncoder.encode(clause, "UTF-8")));
    return;
  } else if (command.equals("ADD")) {
    Column column = columns.elementAt(Integer.parseInt(request.getParameter("column")));
    String oper = request.getParameter("oper");
    String value = request.getParameter("value").trim();
    if (column.getDataType() == ExpressionConstants.TYPE_CHARACTER && !oper.equals("IN")
        && !value.startsWith("'") && !value.startsWith("\"") && !value.startsWith("&")) {
      value = "'" + value.replace("'", "''") + "'";
    }
    String condition = new ColumnExpression(column).generateSQL(query.getSqlLogic(), 0) + " " + oper + " "
        + (oper.equals("IN") ? "(" + value + ")" : value);
    String conn = request.getParameter("conn");
    FilterNode root = query.getWhereFilterTree().getRoot();
    if (where.equals("")) where = condition;
    else if (conn.equals("AND") && root.getLogicalFunction() != null && root.getLogicalFunction().getName().equalsIgnoreCase("OR"))
      where = "(" + where + ") AND " + condition;
    else where = where + " " + conn + " " + condition;
    builder.setWhereString(where);
  } else if (command.equals("CHANGE")) {
    // the n-th condition's text is replaced where it stands in the clause
    int n = Integer.parseInt(request.getParameter("n"));
    int at = 0;
    for (int i = 0; i < n; i++) at = where.indexOf(conditions[i].getNodeData().generateSQL(query.getSqlLogic(), 0), at)
        + conditions[i].getNodeData().generateSQL(query.getSqlLogic(), 0).length();
    String old = conditions[n].getNodeData().generateSQL(query.getSqlLogic(), 0);
    at = where.indexOf(old, at);
    builder.setWhereString(where.substring(0, at) + request.getParameter("text") + where.substring(at + old.length()));
  } else if (command.equals("REMOVE")) {
    query.getWhereFilterTree().removeNode(conditions[Integer.parseInt(request.getParameter("n"))]);
  }
  conditions = query.getWhereFilterTree().getNodesArray();
  where = builder.getWhereString();
  String messages = query.getMessageHandler().getOneBigMessage();
  query.getMessageHandler().removeAllMessages();
  String self = "whereBuilder.jsp?id=" + id;
  String[] opers = { "=", "<>", "<", "<=", ">", ">=", "LIKE", "CONTAINS", "IN" };
  DataSourceParameterList prompts = ((HRVDataSource) query.getDataSource()).getParameters();
%><html>
<head><title><%= vm.getLabel("WCBtitle") %></title></head>
<body class="primary">
<h3><%= vm.getLabel("WCBtitle") %></h3>
<% if (messages.length() > 0) { %><pre id="messages"><%= messages.replace("&", "&amp;").replace("<", "&lt;") %></pre><% } %>
<table id="columns" border="1"><tr><th><%= vm.getLabel("WCBcolumn") %></th><th><%= vm.getLabel("WCBlabel") %></th><th><%= vm.getLabel("WCBtype") %></th></tr>
<% for (int i = 0; i < columns.size(); i++) { Column c = columns.elementAt(i); %><tr><td><%= c.getParent().getDisplayName() %>.<%= c.getName() %></td><td><%= c.getLabel() %></td><td><%= vm.getLabel("WCBtype" + c.getDataType()) %></td></tr>
<% } %></table>
<p><%= vm.getLabel("WCBconditions") %>:</p>
<table id="conditions">
<% for (int i = 0; i < conditions.length; i++) { String text = conditions[i].getNodeData().generateSQL(query.getSqlLogic(), 0); %>
<tr><td><form method="post" action="whereBuilder.jsp"><input type="hidden" name="id" value="<%= id %>"><input type="hidden" name="command" value="CHANGE">
<input type="hidden" name="n" value="<%= i %>"><input type="text" name="text" size="60" value="<%= text.replace("&", "&amp;").replace("\"", "&quot;") %>">
<input type="submit" value="<%= vm.getLabel("WCBchange") %>"></form></td>
<td><a href="<%= self %>&command=REMOVE&n=<%= i %>"><%= vm.getLabel("WCBremove") %></a></td></tr>
<% } %></table>
<form method="post" action="whereBuilder.jsp"><input type="hidden" name="id" value="<%= id %>"><input type="hidden" name="command" value="ADD">
<% if (conditions.length > 0) { %><select name="conn"><option>AND</option><option>OR</option></select><% } else { %><input type="hidden" name="conn" value="AND"><% } %>
<select name="column"><% for (int i = 0; i < columns.size(); i++) { %><option value="<%= i %>"><%= columns.elementAt(i).getLabel() %></option><% } %></select>
<select name="oper"><% for (int i = 0; i < opers.length; i++) { %><option><%= opers[i].replace("<", "&lt;") %></option><% } %></select>
<input type="text" name="value" size="30">
<input type="submit" value="<%= vm.getLabel("WCBadd") %>">
</form>
<% if (prompts.size() > 0) { %><p><%= vm.getLabel("WCBprompts") %>:
<% java.util.Set shown = new java.util.HashSet(); // an admin's private prompts are the public ones, listed twice
   for (int i = 0; i < prompts.size(); i++) if (shown.add(prompts.elementAt(i).getName())) { %>&amp;<%= prompts.elementAt(i).getName() %> (<%= prompts.elementAt(i).getLabel() %>) <% } %></p><% } %>
<p><%= vm.getLabel("WCBclause") %>: <code id="clause"><%= where.replace("&", "&amp;").replace("<", "&lt;") %></code></p>
<p><a id="return" href="<%= self %>&command=RETURN"><%= vm.getLabel("WCBreturn") %></a>
| <a id="cancel" href="<%= self %>&command=CANCEL"><%= vm.getLabel("WCBcancel") %></a></p>
</body>
</html>

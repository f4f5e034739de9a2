<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Opens a table (explorer: openTable.jsp?key=&location=). A prompted table asks its prompts first (userPrompt.jsp,
  // which comes back with prompted=Y and the answered table in WORK). A TableCtrl over a MakeView view shows the
  // persisted columns; it is kept in the session as "TABLE_<view>" (TableExport reads it there) and tableBody.jsp
  // writes its rows in the frame TBVbody. The form sets the column choice (the shown columns checked, then the
  // table's other columns) and keeps it as the column order, a subset (saved or a WHERE clause) and a find.
  // WHERE= (whereBuilder.jsp returns here with it) opens it with that subset.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String key = request.getParameter("key");
  String location = request.getParameter("location");
  if (location == null || location.equals("")) location = MetaBean.PUBLIC_LOC_STRING;
  int loc = Integer.parseInt(location);
  String ekey = URLEncoder.encode(key, "UTF-8");
  TableBean table = new TableBean(session);
  table.setMetaLocation(loc);
  table.setMetaKey(key);
  if (table.getUserPrompts().size() > 0 && request.getParameter("prompted") == null) {
    response.sendRedirect("userPrompt.jsp?key=" + ekey + "&location=" + location);
    return;
  }

  TableCtrl tc = new TableCtrl(session, location, key);
  String lib = loc == MetaBean.PRIVATE_LOC ? ItemBean.PRIVATE_DATA_LIBREF : ItemBean.PUBLIC_DATA_LIBREF;
  String promptView = tc.getPromptTableView();
  String view;
  if (promptView.equals("")) {
    view = tc.getMakeView().create(key, lib, true);
  } else {
    view = tc.getMakeView().create(key, "work", true, "", loc, true, promptView.substring("work.".length()));
    tc.resetTempMetaKey();
  }
  tc.setView(view);
  tc.setColumns(tc.getPersistedColumns());
  tc.setPerpetuateVar("view");
  String where = request.getParameter("WHERE");
  if (where == null) where = "";
  if (!where.equals("")) tc.setSubsetWithWhereClause(where);
  HrvInfo.setSessionValue(session, "TABLE_" + view, tc);

  com.ralnoro.sasserver.dataset.DataSetInterface ds = tc.getDataSetInterface();
  String[] shown = tc.getColumns();
  SubsetBean subsets = new SubsetBean(session);
  subsets.setMetaLocation(MetaBean.PUBLIC_LOC);
  java.util.List subsetKeys = subsets.getItems();
  String eview = URLEncoder.encode(view, "UTF-8");
%><html>
<head>
<title><%= tc.getTableDescription() %></title>
</head>
<body class="primary">
<h3><%= tc.getTableDescription() %></h3>
<form name="tableForm" method="get" action="tableBody.jsp" target="TBVbody">
<input type="hidden" name="view" value="<%= view %>">
<input type="hidden" name="APPLY" value="Y">
<input type="hidden" name="CMDNAME" value="FIRST">
<p><%= vm.getLabel("TBVcolumns") %>:
<% for (int i = 0; i < shown.length; i++) { String name = shown[i]; %>
<label><input type="checkbox" name="COLUMNS" value="<%= name %>" checked> <%= ds.getColumnInfo(i + 1, "LABEL") %></label>
<% } java.util.List names = table.getColumns();
   for (int i = 0; i < names.size(); i++) { String name = (String) names.get(i); if (java.util.Arrays.asList(shown).contains(name)) continue; %>
<label><input type="checkbox" name="COLUMNS" value="<%= name %>"> <%= tc.getColumnMap().get(name) %></label>
<% } %>
<label><input type="checkbox" name="ORDER" value="Y"> <%= vm.getLabel("TBVkeeporder") %></label></p>
<p><%= vm.getLabel("TBVwhere") %>: <input type="text" name="WHERE" size="50" value="<%= where.replace("&", "&amp;").replace("\"", "&quot;") %>">
<a id="buildwhere" href="whereBuilder.jsp?table=<%= lib %>.<%= ekey %>&clause=<%= URLEncoder.encode(where, "UTF-8") %>&returnURL=<%= URLEncoder.encode("openTable.jsp?key=" + ekey + "&location=" + location + "&WHERE={0}", "UTF-8") %>"
 onclick="this.href = this.href.replace(/clause=[^&]*/, 'clause=' + encodeURIComponent(document.tableForm.WHERE.value));"><%= vm.getLabel("WCBbuild") %></a>
<% if (subsetKeys.size() > 0) { %>
<%= vm.getLabel("TBVsubset") %>: <select name="SUBSET"><option value=""><%= vm.getLabel("novalue") %></option>
<% for (int i = 0; i < subsetKeys.size(); i++) { String sk = (String) subsetKeys.get(i); subsets.setMetaKey(sk); %>
<option value="<%= sk %>"><%= subsets.getAttributeValue("desc") %></option>
<% } %></select>
<%= vm.getLabel("Find") %>: <select name="FIND"><option value=""><%= vm.getLabel("novalue") %></option>
<% for (int i = 0; i < subsetKeys.size(); i++) { String sk = (String) subsetKeys.get(i); subsets.setMetaKey(sk); %>
<option value="<%= sk %>"><%= subsets.getAttributeValue("desc") %></option>
<% } %></select>
<% } %>
<input type="submit" value="<%= vm.getLabel("TBVapply") %>"></p>
</form>
<p><a id="export" href="exportTable.jsp?key=<%= ekey %>&location=<%= location %>&currentView=<%= eview %>"><%= vm.getLabel("Export") %></a>
| <a id="refresh" href="tableItem.jsp?command=REFRESH&key=<%= ekey %>&location=<%= location %>"><%= vm.getLabel("TBVrefresh") %></a></p>
<iframe name="TBVbody" src="tableBody.jsp?view=<%= eview %>" width="100%" height="420" frameborder="0"></iframe>
</body>
</html>

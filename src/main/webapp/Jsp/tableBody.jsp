<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // The rows of an open table (frame TBVbody of openTable.jsp): the TableCtrl kept as "TABLE_<view>" takes the
  // column choice (ORDER=Y keeps it as the table's column order), subset and find that openTable's form posts
  // (APPLY=Y), pages with CMDNAME and NEXTPREV (its navigation form posts back here), and writes the rows and
  // the navigation bar.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  TableCtrl tc = (TableCtrl) HrvInfo.getSessionValue(session, "TABLE_" + request.getParameter("view"));
  if (tc == null) {
%><html><body class="primary"><p class="errmsg"><%= vm.getLabel("TBVnotopen") %></p></body></html><%
    return;
  }
  if ("Y".equals(request.getParameter("APPLY"))) {
    String[] columns = request.getParameterValues("COLUMNS");
    if ("Y".equals(request.getParameter("ORDER")) && columns != null) tc.updateTableOrdering(columns);
    tc.setColumns(columns);
    String subset = request.getParameter("SUBSET");
    if (subset != null && !subset.equals("")) tc.setSubset(subset);
    else tc.setSubsetWithWhereClause(request.getParameter("WHERE"));
    tc.setFind(request.getParameter("FIND"));
  }
%><html>
<head><title><%= tc.getTableDescription() %></title></head>
<body class="primary">
<%
  java.io.PrintWriter pw = new java.io.PrintWriter(out);
  tc.writeTable(pw, request);
  tc.writeNavBar(pw, request);
  pw.flush();
%>
</body>
</html>

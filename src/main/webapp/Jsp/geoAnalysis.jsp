<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Map analysis (main page GEOmain of an analysis of type GEO, opened by openAnalysis.jsp): GeoMetaBean walks its
  // levels from the first (currLevel) along nextlevel; level= shows one level with links to the previous and next one.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String key = request.getParameter("key");
  String location = request.getParameter("location");
  GeoMetaBean geo = new GeoMetaBean(session, key, Integer.parseInt(location));
  String self = "geoAnalysis.jsp?key=" + URLEncoder.encode(key, "UTF-8") + "&location=" + location;
  String first = geo.currLevel();
  String level = request.getParameter("level");
  if (level == null || level.equals("")) level = first;
  String[] attrs = { "map", "linkvar", "dispvar", "nextlevel" };
%><html>
<head><title><%= vm.getLabel("GEOtitle") %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css"></head>
<body class="primary">
<h3><%= geo.getDesc() %></h3>
<p id="analysis"><%= vm.getLabel("GEOtablelist") %>: <%= geo.getDataloc() %>.<%= geo.getDatasrc() %> |
<%= vm.getLabel("GEOanalysisvar") %>: <%= geo.getAnalysisvar() %> |
<%= vm.getLabel("GEOstats") %>: <%= geo.getStats() %> (<%= geo.getStatLabels() %>) |
<%= vm.getLabel("GEOcount") %>: <%= geo.getCountLbl() %> |
<%= vm.getLabel("GEOlegendLevels") %>: <%= geo.getLegendLevels() %></p>
<table id="levels" border="1" cellspacing="0" cellpadding="3">
<tr><th><%= vm.getLabel("GEOlevel") %></th><% for (int a = 0; a < attrs.length; a++) { %><th><%= vm.getLabel("GEO" + attrs[a]) %></th><% } %></tr>
<%
  String lvl = first;
  for (int n = 0; n < 9 && lvl != null && !lvl.equals("") && !lvl.equals("none"); n++) {
    geo.currentLevel = lvl;
%><tr><td><a href="<%= self %>&level=<%= lvl %>"><%= lvl %></a></td><% for (int a = 0; a < attrs.length; a++) { %><td><%= geo.getCurrentAttr(attrs[a]) %></td><% } %></tr>
<%
    lvl = geo.nextLevel(lvl);
  }
  geo.currentLevel = level;
  String prev = geo.prevLevel(level);
  String next = geo.nextLevel(level);
%></table>
<p id="level"><%= vm.getLabel("GEOlevel") %> <b><%= level %></b>: <%= vm.getLabel("GEOmap") %> <%= geo.getCurrentAttr("map") %>,
<%= vm.getLabel("GEOlinkvar") %> <%= geo.getCurrentAttr("linkvar") %>, <%= vm.getLabel("GEOdispvar") %> <%= geo.getCurrentAttr("dispvar") %>
<% if (prev != null && !prev.equals("none")) { %> | <a id="prev" href="<%= self %>&level=<%= prev %>"><%= vm.getLabel("GEOprev") %></a><% } %>
<% if (next != null && !next.equals("") && !next.equals("none")) { %> | <a id="next" href="<%= self %>&level=<%= next %>"><%= vm.getLabel("GEOnext") %></a><% } %></p>
<p><a href="propertiesGeo.jsp?key=<%= URLEncoder.encode(key, "UTF-8") %>&location=<%= location %>"><%= vm.getLabel("Properties") %></a></p>
</body>
</html>

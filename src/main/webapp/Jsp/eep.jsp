<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Employee profile (EEPmain): the left frame eepmenu.jsp (search, record, head items, photo, section menu) and the
  // content frame with a section (eepcontents.jsp) or a custom table (eeptable.jsp); the menu links call
  // processGoto(url) to load the content frame. WHERE= (org chart detail) goes on to the menu as the URL where clause.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  NamedList sections = EmpProfile.getInstance(session).getSections();
  // without WHERE (the left menu) the menu starts over on all records, dropping an earlier org chart detail's clause
  String where = request.getParameter("WHERE") == null ? "" : request.getParameter("WHERE");
  String menu = "eepmenu.jsp?WHERE=" + URLEncoder.encode(where, "UTF-8");
  String content = "eepcontents.jsp?KEY=" + (sections != null && sections.size() > 0 ? sections.getName(0) : "");
%><html>
<head><title><%= vm.getLabel("EEPtitle") %></title>
<script language="JavaScript">
function processGoto(url) { frames[1].location.href = url; }
</script>
</head>
<frameset cols="280,*">
<frame name="EEPMENU" src="<%= menu %>">
<frame name="<%= vm.getLink("MainArea") %>" src="<%= content %>">
</frameset>
</html>

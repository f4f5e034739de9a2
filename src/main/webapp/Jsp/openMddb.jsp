<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.util.Enumeration,java.net.URLEncoder" %><%
  // Opens an MDDB (type=mddb) or an MDDB analysis (type=analysis): a frameset whose content frame loads the viewer
  // through loadmsg.jsp (MSGPREFIX MDV or MDA). The viewer's selector and bookmark forms post here (target _parent),
  // and their parameters go on to the viewer.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String prefix = "analysis".equals(request.getParameter("type")) ? "MDA" : "MDV";
  String url = "loadmsg.jsp?MSGPREFIX=" + prefix;
  Enumeration names = request.getParameterNames();
  while (names.hasMoreElements()) {
    String name = (String) names.nextElement();
    if (name.equals("MSGPREFIX")) continue;
    String[] values = request.getParameterValues(name);
    for (int i = 0; i < values.length; i++)
      url = url + "&" + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(values[i], "UTF-8");
  }
%><html>
<head>
<title><%= vm.getLabel(prefix + "title") %></title>
</head>
<frameset rows="100%">
<frame name="<%= vm.getLink("MainArea") %>" src="<%= url.replace("&", "&amp;") %>">
</frameset>
</html>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.util.Enumeration,java.net.URLEncoder" %><%
  // Shown in the content frame while its page loads: a message, then the page <MSGPREFIX>content
  // with the parameters passed on.
  HrvInfo.getInstance(application, request, response, out);
  VisMsg vm = VisMsg.getInstance(session);
  String prefix = request.getParameter("MSGPREFIX");
  String url = vm.getLink(prefix + "content");
  String sep = url.indexOf("?") > 0 ? "&" : "?";
  Enumeration names = request.getParameterNames();
  while (names.hasMoreElements()) {
    String name = (String) names.nextElement();
    if (name.equals("MSGPREFIX") || name.equals("ACROBAT")) continue;
    String[] values = request.getParameterValues(name);
    for (int i = 0; i < values.length; i++) {
      url = url + sep + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(values[i], "UTF-8");
      sep = "&";
    }
  }
%><html>
<head>
<title><%= vm.getLabel(prefix + "title") %></title>
<meta http-equiv="refresh" content="0; url=<%= url %>">
</head>
<body class="primary">
<p><%= vm.getLabel(prefix + "loadmsg", vm.getLabel("loadmsg")) %></p>
<% if ("Y".equals(request.getParameter("ACROBAT"))) { %><p><%= vm.getLabel("AdobeAcrobatRequired") %> <a href="<%= vm.getLink("AdobeAcrobatDownload") %>" target="_blank"><%= vm.getLabel("AdobeAcrobatDownload") %></a></p><% } %>
</body>
</html>

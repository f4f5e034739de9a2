<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Log off: HrvInfo ends the session; then a link back to the login page.
  HrvInfo.getInstance(application, request, response, out);
  if (HrvInfo.isLoggedIn(session)) {
    HrvInfo.logOff(session);
    HrvInfo.getInstance(application, request, response, out);
  }
  VisMsg vm = VisMsg.getInstance(request.getSession());
%><html>
<head><title><%= vm.getLabel("Application") %></title></head>
<body class="primary">
<p id="message"><%= vm.getLabel("EXITloggedoff") %></p>
<p><a href="<%= vm.getLink("LoginHome") %>" target="_top"><%= vm.getLabel("EXITlogin") %></a></p>
</body>
</html>

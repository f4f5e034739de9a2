<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Yes/no page of the buttons ButtonBean writes: the answer goes back to the page that wrote the
  // button (session value "opener") as yesVariable=yesValue or noVariable=noValue.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String opener = (String) HrvInfo.getSessionValue(session, "opener");
  String sep = opener.indexOf("?") > 0 ? "&" : "?";
  String yes = opener;
  String no = opener;
  if (request.getParameter("yesVariable") != null) {
    yes = opener + sep + request.getParameter("yesVariable") + "=" + request.getParameter("yesValue");
  }
  if (request.getParameter("noVariable") != null) {
    no = opener + sep + request.getParameter("noVariable") + "=" + request.getParameter("noValue");
  }
%><html>
<head><title><%= vm.getLabel("Confirm") %></title></head>
<body class="primary">
<p><%= vm.getLabel("ConfirmQuestion") %></p>
<input type="button" value="<%= vm.getLabel("Yes") %>" onClick="document.location.href='<%= yes %>';">
<input type="button" value="<%= vm.getLabel("No") %>" onClick="document.location.href='<%= no %>';">
</body>
</html>

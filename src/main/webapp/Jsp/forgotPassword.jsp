<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Forgotten password, from the login page: UserBean.forgotPW mails a new password to the user's
  // email address through the SMTP host of config "smtpmail".
  HrvInfo.getInstance(application, request, response, out);
  VisMsg vm = VisMsg.getInstance(session);
  String message = "";
  String user = request.getParameter("user");
  String warehouse = request.getParameter("warehouse");
  if (user != null && warehouse != null) {
    try {
      message = new UserBean(session).forgotPW(user, warehouse, false);
      // forgotPW answers with a URL fragment "&msg=<text>"
      message = message.substring(message.indexOf('=') + 1);
    } catch (Exception e) {
      message = vm.getLabel("FORGOTerror") + " " + e.getMessage();
    }
  }
  NamedList warehouses = new WarehouseBean(session).getItemsSortedWithAttribute("desc");
%><html>
<head><title><%= vm.getLabel("Application") %>: <%= vm.getLabel("FORGOTtitle") %></title></head>
<body class="primary">
<h3><%= vm.getLabel("FORGOTtitle") %></h3>
<p class="errmsg" id="message"><%= message %></p>
<form name="FORGOTFORM" action="forgotPassword.jsp" method="POST">
<table>
<tr><td><%= vm.getLabel("LOGINwarehouse") %></td><td><select name="warehouse">
<% for (int i = 0; i < warehouses.length(); i++) { %>
<option value="<%= warehouses.getName(i) %>"><%= warehouses.getValue(i) %></option>
<% } %>
</select></td></tr>
<tr><td><%= vm.getLabel("LOGINuser") %></td><td><input type="text" name="user"></td></tr>
<tr><td></td><td><input type="submit" value="<%= vm.getLabel("FORGOTsubmit") %>"></td></tr>
</table>
</form>
<p><a href="login.jsp"><%= vm.getLabel("EXITlogin") %></a></p>
</body>
</html>

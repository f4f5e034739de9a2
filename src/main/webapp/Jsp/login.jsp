<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Login page (the welcome page): warehouse, user and password; HrvInfo does the login. The message
  // HrvInfo keeps for the user's next visit (forced out by another login) shows here, once.
  HrvInfo.getInstance(application, request, response, out);
  VisMsg vm = VisMsg.getInstance(session);
  String message = request.getParameter("msg");
  String user = request.getParameter("user");
  String warehouse = request.getParameter("warehouse");
  boolean askForce = false;
  String sessionMsg = "";
  String entry = null;
  if (user != null && warehouse != null) {
    if (HrvInfo.isLoggedIn(session)) {
      // a new login from this browser ends its current one first
      HrvInfo.logOff(session);
      session = request.getSession(true);
      HrvInfo.getInstance(application, request, response, out);
      vm = VisMsg.getInstance(session);
    }
    if ("yes".equals(request.getParameter("confirmForce")) && HrvInfo.isLoggedIn(user)) {
      // force only while the user is still logged in elsewhere (HrvInfo.logIn then logs that session off)
      session.setAttribute("confirmForce", "yes");
    }
    sessionMsg = HrvInfo.getSessionMsg(user);
    try {
      HrvInfo.logIn(session, warehouse, user, request.getParameter("password"), request);
      if (HrvInfo.isLoggedIn(session)) {
        Cookie cookie = new Cookie("com.ralnoro.hrv.warehouse", warehouse);
        cookie.setPath(request.getContextPath() + "/");
        response.addCookie(cookie);
        entry = vm.getLink(OptionBean.getInstance(session).getOption("entry_window"));
        if (sessionMsg.length() == 0) { response.sendRedirect(entry); return; }
      } else {
        message = vm.getLabel("LoginPasswordError");
      }
    } catch (UserAlreadyLoggedInException e) {
      message = e.getMessage();
      askForce = true;
    } catch (Exception e) {
      message = e.getMessage();
    }
  }
  NamedList warehouses = new WarehouseBean(session).getItemsSortedWithAttribute("desc");
%><html>
<head>
<title><%= vm.getLabel("Application") %>: <%= vm.getLabel("LOGINtitle") %></title>
</head>
<body class="primary">
<h2><%= vm.getLabel("Application") %></h2>
<% if (sessionMsg.length() > 0) { %><p class="errmsg" id="sessionmsg"><%= sessionMsg %></p><% } %>
<% if (message != null && message.length() > 0) { %><p class="errmsg" id="message"><%= message %></p><% } %>
<% if (entry != null) { %><p><a href="<%= entry %>" target="_top"><%= vm.getLabel("LOGINcontinue") %></a></p><% } else { %>
<form name="LOGINFORM" action="login.jsp" method="POST" target="_top">
<table>
<tr><td><%= vm.getLabel("LOGINwarehouse") %></td><td><select name="warehouse">
<% for (int i = 0; i < warehouses.length(); i++) { String key = warehouses.getName(i); %>
<option value="<%= key %>"<%= key.equals(warehouse) ? " selected" : "" %>><%= warehouses.getValue(i) %></option>
<% } %>
</select></td></tr>
<tr><td><%= vm.getLabel("LOGINuser") %></td><td><input type="text" name="user" value="<%= user == null ? "" : user %>"></td></tr>
<tr><td><%= vm.getLabel("LOGINpassword") %></td><td><input type="password" name="password"></td></tr>
<% if (askForce) { %>
<tr><td colspan="2"><input type="checkbox" name="confirmForce" value="yes"> <%= vm.getLabel("LOGINforce") %></td></tr>
<% } %>
<tr><td></td><td><input type="submit" value="<%= vm.getLabel("LOGINsubmit") %>"></td></tr>
</table>
</form>
<p><a href="forgotPassword.jsp"><%= vm.getLabel("LOGINforgot") %></a></p>
<% } %>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // My preferences: HrvOptions shows the option form (Appl/Spec/Options), saves a posted form and
  // resets to the inherited values after the confirm page (confirm.jsp) answered RESET=Y.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  HrvOptions options = new HrvOptions(session);
  String message = "";
  if ("POST".equals(request.getMethod())) {
    options.save(request);
    message = vm.getLabel("PREFSsaved");
  } else if ("Y".equals(request.getParameter("RESET"))) {
    options.reset();
    message = vm.getLabel("PREFSreset");
  }
  ButtonBean reset = new ButtonBean(session);
  reset.setDisplayValue(vm.getLabel("PREFSresetbutton"));
  reset.setYesVariableValue("RESET", "Y");
%><html>
<head><title><%= vm.getLabel("PREFStitle") %></title></head>
<body class="primary">
<h3><%= vm.getLabel("PREFStitle") %></h3>
<p id="message"><%= message %></p>
<%= options.toHtml("preferences.jsp", "optform") %>
<input type="button" value="<%= vm.getLabel("PREFSsave") %>" onClick="document.optform.submit();">
<% reset.writeButton(request); %>
</body>
</html>

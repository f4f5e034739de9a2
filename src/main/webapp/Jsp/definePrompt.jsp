<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Define a user prompt (definePrompt.jsp[?key=]): the form posts command=SAVE and UserPromptBean.save stores
  // desc, type, html, real, multiple and format; macro is not posted, so it defaults to the prompt key, the name
  // tables use as &UPnnnnnn (a new prompt gets a new UP key). Admins define public prompts, users private ones.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  UserPromptBean prompt = new UserPromptBean(session);
  prompt.setMetaLocation(HrvInfo.isUserAdmin(session) ? MetaBean.PUBLIC_LOC : MetaBean.PRIVATE_LOC);
  String key = request.getParameter("key");
  String message = "";
  if (key == null || key.equals("")) key = "";
  else prompt.setMetaKey(key);
  if ("SAVE".equals(request.getParameter("command"))) {
    if (key.equals("")) key = prompt.getNewMetaKey();
    prompt.save(request);
    message = vm.getLabel("UPDEFsaved") + " " + key;
  }
  String desc = key.equals("") ? "" : prompt.getAttributeValue("desc");
  String type = key.equals("") ? "4" : prompt.getAttributeValue("type");
  String html = key.equals("") ? "L" : prompt.getAttributeValue("html");
  String real = key.equals("") ? "Y" : prompt.getAttributeValue("real");
  String multiple = key.equals("") ? "" : prompt.getAttributeValue("multiple");
  String format = key.equals("") ? "" : prompt.getAttributeValue("format");
  String[] types = { "2", "4", "16", "32", "64" };
%><html>
<head><title><%= vm.getLabel("UPDEFtitle") %></title></head>
<body class="primary">
<% if (message.length() > 0) { %><p id="message"><%= message %></p><% } %>
<form method="post" action="definePrompt.jsp">
<input type="hidden" name="command" value="SAVE"><input type="hidden" name="key" value="<%= key %>">
<table>
<tr><td><%= vm.getLabel("UPDEFdesc") %></td><td><input type="text" name="desc" value="<%= desc %>"></td></tr>
<tr><td><%= vm.getLabel("UPDEFtype") %></td><td><select name="type">
<% for (int i = 0; i < types.length; i++) { %><option value="<%= types[i] %>"<%= types[i].equals(type) ? " selected" : "" %>><%= vm.getLabel("UPDEFtype" + types[i]) %></option>
<% } %></select></td></tr>
<tr><td><%= vm.getLabel("UPDEFhtml") %></td><td><select name="html">
<option value="L"<%= "L".equals(html) ? " selected" : "" %>><%= vm.getLabel("UPDEFhtmlL") %></option>
<option value="E"<%= "E".equals(html) ? " selected" : "" %>><%= vm.getLabel("UPDEFhtmlE") %></option></select></td></tr>
<tr><td><%= vm.getLabel("UPDEFreal") %></td><td><select name="real"><option value="Y">Y</option><option value="N"<%= "N".equals(real) ? " selected" : "" %>>N</option></select></td></tr>
<tr><td><%= vm.getLabel("UPDEFmultiple") %></td><td><input type="checkbox" name="multiple" value="on"<%= "on".equals(multiple) ? " checked" : "" %>></td></tr>
<tr><td><%= vm.getLabel("UPDEFformat") %></td><td><input type="checkbox" name="format" value="on"<%= "on".equals(format) ? " checked" : "" %>></td></tr>
</table>
<input type="submit" value="<%= vm.getLabel("UPDEFsave") %>">
</form>
</body>
</html>

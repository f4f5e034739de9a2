<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Buttons frame of the users and security codes admin pages. TOP names the frameset page and KEY
  // the key field (USER or CODE); the buttons submit the forms AuxItem wrote in the content frame.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String command = request.getParameter("COMMAND");
  if (command == null) command = request.getParameter("command");
  if (command == null) command = "LIST";
  String top = request.getParameter("TOP") == null ? "userlist.jsp" : request.getParameter("TOP");
  String keyName = request.getParameter("KEY") == null ? "USER" : request.getParameter("KEY");
  String key = request.getParameter(keyName);
  String list = "top.location.href='" + top + "?command=LIST';";
%><html>
<head><title><%= vm.getLabel("button.frame.title") %></title></head>
<body class="buttons">
<form name="BUTTONFORM">
<% if (command.equals("DISPLAY") || command.equals("UPDATE")) { %>
<input type="button" name="SAVE" value="<%= vm.getLabel("BTNsave") %>" onClick="parent.HRVContent.document.ATTRFORM.submit();">
<input type="button" name="DELETE" value="<%= vm.getLabel("BTNdelete") %>" onClick="top.location.href='<%= top %>?COMMAND=PROMPT&<%= keyName %>=<%= key %>';">
<input type="button" name="LIST" value="<%= vm.getLabel("BTNlist") %>" onClick="<%= list %>">
<% } else if (command.equals("NEW")) { %>
<input type="button" name="SAVE" value="<%= vm.getLabel("BTNsave") %>" onClick="parent.HRVContent.document.ATTRFORM.ISNEW.value='Y'; parent.HRVContent.document.ATTRFORM.submit();">
<input type="button" name="LIST" value="<%= vm.getLabel("BTNlist") %>" onClick="<%= list %>">
<% } else if (command.equals("PROMPT")) { %>
<input type="button" name="YES" value="<%= vm.getLabel("Yes") %>" onClick="parent.HRVContent.document.DELETEFORM.submit();">
<input type="button" name="NO" value="<%= vm.getLabel("No") %>" onClick="<%= list %>">
<% } else { %>
<input type="button" name="NEW" value="<%= vm.getLabel("BTNnew") %>" onClick="parent.HRVContent.document.NEWFORM.submit();">
<% } %>
</form>
</body>
</html>

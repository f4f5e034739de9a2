<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Prompts of a prompted table (openTable.jsp sends it here): UserPromptDisplay writes the form; its answer
  // (command=SUBMIT) becomes the prompt macro variables, the table is refreshed as opened (its answered copy is
  // built in WORK) and openTable.jsp shows it.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String key = request.getParameter("key");
  String location = request.getParameter("location");
  if (location == null || location.equals("")) location = MetaBean.PUBLIC_LOC_STRING;
  TableBean table = new TableBean(session);
  table.setMetaLocation(Integer.parseInt(location));
  table.setMetaKey(key);
  UserPromptDisplay prompts = new UserPromptDisplay(session, table);
  if ("SUBMIT".equals(request.getParameter("command"))) {
    try {
      prompts.submitMacro(request);
      table.setFromOpen(true);
      table.refreshItem();
      response.sendRedirect("openTable.jsp?key=" + URLEncoder.encode(key, "UTF-8") + "&location=" + location + "&prompted=Y");
      return;
    } catch (NumberFormatException e) {
      // a number prompt answered with text: the form again, with the prompt's own hint as its message
      prompts.setErrorMsg(vm.getLabel("UPrun_numericunformat"));
    }
  }
  prompts.setHiddenFields("key", key);
  prompts.setHiddenFields("location", location);
  prompts.from = "openTable";
%><html>
<head>
<title><%= table.getAttributeValue("desc") %></title>
<script language="JavaScript">
// the form's own script calls these: "select all" disables the prompt's list, a submit enables every list again
function checkAll(name) {
  var list = document.userpromptform.elements[name];
  list.disabled = !list.disabled;
}
function enableAll() {
  var f = document.userpromptform;
  for (var i = 0; i < f.elements.length; i++) f.elements[i].disabled = false;
}
</script>
</head>
<body class="primary">
<h3><%= table.getAttributeValue("desc") %></h3>
<%= prompts.toHtml() %>
</body>
</html>

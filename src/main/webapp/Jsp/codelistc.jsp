<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.util.*" %><%
  // Security codes admin content frame: list, show, new, save and delete codes with the logged-in
  // user's CodeBean, for an admin only; AuxItem writes the list, the form and the prompt.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String command = request.getParameter("COMMAND");
  if (command == null) command = request.getParameter("command");
  if (command == null) command = "LIST";
  String key = request.getParameter("CODE");
  String[] columns = { "desc", "actual", "inherit" };
  CodeBean cb = new CodeBean(session);
  cb.setWarehouseKey(HrvInfo.getWarehouse(session));
  cb.setUser(HrvInfo.getUser(session));
  AuxItem aux = new AuxItem();
  aux.setAttrNuemonic("CodeAttr_");
  aux.setKeyAttrName(session, "CODE");
  aux.setTargetJSP("codelist.jsp");
%><%!
  // The attributes the edit form shows: the code's own plus the list columns.
  static NamedList editAttributes(CodeBean cb, String code, String[] columns) {
    NamedList attrs = cb.getAttributes(code);
    for (int i = 0; i < columns.length; i++) {
      if (attrs.getValue(columns[i]) == null) attrs.add(columns[i], "");
    }
    return attrs;
  }
%><html>
<head><title><%= vm.getLabel("CODELISTtitle") %></title></head>
<body class="primary">
<%
  try {
    if (!cb.isAdmin()) throw new InsufficientSecurityException();
    if (command.equals("UPDATE") && (key == null || key.trim().length() == 0)) {
      aux.noCode();
      command = "LIST";
    } else if (command.equals("UPDATE")) {
      if ("Y".equals(request.getParameter("ISNEW"))) {
        cb.addSecurityCode(key);
      } else {
        NamedList attrs = editAttributes(cb, key, columns);
        for (int i = 0; i < attrs.length(); i++) {
          String value = request.getParameter(attrs.getName(i));
          if (value != null) cb.setAttributeValue(key, attrs.getName(i), value);
        }
      }
      cb.write();
      aux.printUpdateConfirm(key);
      command = "DISPLAY";
    } else if (command.equals("DELETE")) {
      cb.removeSecurityCode(key);
      cb.write();
      command = "LIST";
    }

    if (command.equals("DISPLAY")) {
      NamedList attrs = editAttributes(cb, key, columns);
      NamedList labels = new NamedList();
      aux.getDisplayKeys(attrs, labels);
      aux.writeTable(key, null, attrs, new NamedList(), labels, false);
    } else if (command.equals("NEW")) {
      NamedList attrs = new NamedList();
      attrs.add("newItem", "new");
      aux.writeTable("", null, attrs, new NamedList(), new NamedList(), true);
    } else if (command.equals("PROMPT")) {
      aux.deleteItemPrompt(key);
    } else if (command.equals("LIST")) {
      List codes = cb.getCodesSorted("desc");
      String[] rows = (String[]) codes.toArray(new String[0]);
      String[][] keyValues = new String[rows.length][columns.length];
      for (int i = 0; i < rows.length; i++) {
        for (int j = 0; j < columns.length; j++) {
          keyValues[i][j] = cb.getAttributeValue(rows[i], columns[j]);
          if (keyValues[i][j] == null) keyValues[i][j] = "";
        }
      }
      aux.writeAllRows(rows, keyValues, columns);
    } else {
      aux.noCommand();
    }
  } catch (Exception e) {
    out.println("<p class=\"errmsg\">" + e + "</p>");
  }
%>
</body>
</html>

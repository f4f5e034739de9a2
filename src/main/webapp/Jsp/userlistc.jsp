<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.util.*" %><%
  // Users admin content frame: list (paged, sorted), search, show, new, save and delete users with
  // the logged-in user's CodeBean and UserBean, for an admin only; AuxItem writes the lists, the
  // forms and the prompts.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String command = request.getParameter("COMMAND");
  if (command == null) command = request.getParameter("command");
  if (command == null) command = "LIST";
  String key = request.getParameter("USER");
  String[] columns = { "seccode", "email" };
  int pageSize = 20;
  CodeBean cb = new CodeBean(session);
  cb.setWarehouseKey(HrvInfo.getWarehouse(session));
  cb.setUser(HrvInfo.getUser(session));
  UserBean ub = cb.getUserBean();
  AuxItem aux = new AuxItem();
  aux.setAttrNuemonic("UserAttr_");
  aux.setKeyAttrName(session, "USER");
  aux.setTargetJSP("userlist.jsp");
%><%!
  // The attributes the edit form shows: the user's own, plus password (unless one is stored) and
  // the list columns.
  static NamedList editAttributes(UserBean ub, String[] columns) throws Exception {
    NamedList attrs = ub.getAttributes();
    if (attrs.getValue("encryptpw") == null && attrs.getValue("password") == null) attrs.add("password", "");
    for (int i = 0; i < columns.length; i++) {
      if (attrs.getValue(columns[i]) == null) attrs.add(columns[i], "");
    }
    return attrs;
  }
%><html>
<head><title><%= vm.getLabel("USERLISTtitle") %></title></head>
<body class="primary">
<%
  try {
    if (!cb.isAdmin()) throw new InsufficientSecurityException();
    if (command.equals("UPDATE") && (key == null || key.trim().length() == 0)) {
      aux.noCode();
      command = "LIST";
    } else if (command.equals("UPDATE")) {
      if ("Y".equals(request.getParameter("ISNEW"))) {
        cb.addUser(key);
      } else {
        ub.setUser(key, cb.isAdmin());
        NamedList attrs = editAttributes(ub, columns);
        for (int i = 0; i < attrs.length(); i++) {
          String name = attrs.getName(i);
          String value = request.getParameter(name);
          if (value == null) continue;
          if (name.equalsIgnoreCase("password") || name.equalsIgnoreCase("encryptpw") || name.equalsIgnoreCase("encrypt")) {
            if (value.trim().length() == 0) continue;
            if (value.trim().length() > ValidatePassword.MAX_LENGTH) throw new Exception(vm.getLabel("Password_Too_Long.txt") + " " + ValidatePassword.MAX_LENGTH);
            ub.setAttributeValue("encryptpw", cb.encrypt(value.trim()));
            ub.removeAttribute("password");
            ub.removeAttribute("encrypt");
          } else {
            ub.setAttributeValue(name, value);
          }
        }
      }
      cb.writeUser();
      aux.printUpdateConfirm(key);
      command = "DISPLAY";
    } else if (command.equals("DELETE")) {
      cb.removeUser(key);
      command = "LIST";
    }

    if (command.equals("DISPLAY")) {
      ub.setUser(key, cb.isAdmin());
      NamedList attrs = editAttributes(ub, columns);
      NamedList values = new NamedList();
      values.add("SECCODE", (String[]) cb.getCodesSorted("desc").toArray(new String[0]));
      values.add("SECCODE_num", "4");
      NamedList labels = new NamedList();
      aux.getDisplayKeys(attrs, labels);
      aux.writeTable(key, null, attrs, values, labels, false);
    } else if (command.equals("NEW")) {
      NamedList attrs = new NamedList();
      attrs.add("newItem", "new");
      aux.writeTable("", null, attrs, new NamedList(), new NamedList(), true);
    } else if (command.equals("PROMPT")) {
      aux.deleteItemPrompt(key);
    } else if (command.equals("LIST") || command.equals("SEARCH")) {
      String sort = request.getParameter("sort");
      if (sort != null) session.setAttribute("userlistSort", sort);
      sort = (String) session.getAttribute("userlistSort");
      List users = cb.getUsersSorted(sort == null || sort.equals("USER") ? "KEY" : sort);
      String criteria = request.getParameter("criteria");
      if (command.equals("SEARCH")) {
        List found = new ArrayList();
        for (int i = 0; i < users.size(); i++) {
          String name = (String) users.get(i);
          if (name.toLowerCase().indexOf(criteria.toLowerCase()) >= 0) found.add(name);
        }
        users = found;
      }
      Integer startAttr = (Integer) session.getAttribute("userlistStart");
      int start = startAttr == null ? 0 : startAttr.intValue();
      String direction = request.getParameter("direction");
      if ("forward".equals(direction)) start = start + pageSize;
      else if ("back".equals(direction)) start = Math.max(0, start - pageSize);
      else start = 0;
      if (start >= users.size()) start = 0;
      session.setAttribute("userlistStart", Integer.valueOf(start));
      String[] rows = new String[pageSize];
      String[][] keyValues = new String[pageSize][columns.length];
      for (int i = 0; i < pageSize && start + i < users.size(); i++) {
        rows[i] = (String) users.get(start + i);
        ub.setUser(rows[i], cb.isAdmin());
        for (int j = 0; j < columns.length; j++) {
          keyValues[i][j] = ub.getAttributeValue(columns[j], false, true);
          if (keyValues[i][j] == null) keyValues[i][j] = "";
        }
      }
      if (users.size() == 0 && command.equals("SEARCH")) {
        aux.noMatch(criteria);
      } else {
        out.println("<table>");
        aux.writeUsersRows(rows, keyValues, columns, session, start, users.size(), pageSize, start + pageSize >= users.size());
        out.println("</table>");
      }
    } else {
      aux.noCommand();
    }
  } catch (Exception e) {
    out.println("<p class=\"errmsg\">" + e + "</p>");
  }
%>
</body>
</html>

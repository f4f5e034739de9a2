<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.util.*,java.net.URLEncoder" %><%!
  // Writes the tree elements as nested lists: subjects narrow the tree to themselves, items open in a new window;
  // each element can be cut or copied to the clipboard, and a subject takes a paste.
  void writeTree(javax.servlet.jsp.JspWriter out, Collection elements, String location, boolean canPaste, VisMsg vm)
    throws Exception {
    out.println("<ul>");
    for (Iterator it = elements.iterator(); it.hasNext();) {
      TreeElement element = (TreeElement) it.next();
      String key = URLEncoder.encode(element.key, "UTF-8");
      String clip = "explorerTree.jsp?location=" + location + "&key=" + key + "&type=" + element.type + "&cmd=";
      out.print("<li><img src=\"../Images/" + element.image + "\" border=\"0\"> ");
      if (element.type.equals("Subject")) {
        out.print("<a href=\"explorerTree.jsp?location=" + location + "&subject=" + key + "\">" + element.desc + "</a>");
        if (canPaste) out.print(" <a href=\"" + clip + "paste\">" + vm.getLabel("EXPpaste") + "</a>");
      } else {
        out.print("<a href=\"javascript: void 0;\" onClick=\"newItem('" + element.url + "');\">" + element.desc + "</a>");
      }
      out.print(" <a href=\"" + clip + "cut\">" + vm.getLabel("EXPcut") + "</a>");
      out.print(" <a href=\"" + clip + "copy\">" + vm.getLabel("EXPcopy") + "</a>");
      out.println("</li>");
      if (element.subElement != null) writeTree(out, element.subElement, location, canPaste, vm);
    }
    out.println("</ul>");
  }
%><%
  // Subject tree (a tab of explorer.jsp): ItemTreeBean at the public or private location, narrowed to a subject;
  // cut, copy (Clipboard) and paste (PasteBean) between subjects and locations.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String location = request.getParameter("location");
  if (location == null || location.equals("")) location = MetaBean.PUBLIC_LOC_STRING;
  String subject = request.getParameter("subject");
  String cmd = request.getParameter("cmd");
  String key = request.getParameter("key");
  String message = "";
  try {
    if ("cut".equals(cmd) || "copy".equals(cmd)) {
      Clipboard clipboard = new Clipboard(session, key, request.getParameter("type"), location, cmd.equals("copy") ? "Copy" : "Cut");
      HrvInfo.setSessionValue(session, "clipboard", clipboard);
      message = vm.getLabel("EXPclipped") + " " + key;
    } else if ("paste".equals(cmd)) {
      PasteBean paste = new PasteBean(session);
      paste.setTargetKey(key);
      paste.setTargetLocation(location);
      paste.paste();
      Clipboard clipboard = (Clipboard) HrvInfo.getSessionValue(session, "clipboard");
      if (!clipboard.getAction().equals("Copy")) HrvInfo.removeSessionValue(session, "clipboard");
      message = vm.getLabel("EXPpasted");
    }
  } catch (Exception e) {
    message = e.toString();
  }
  boolean canPaste = HrvInfo.getSessionValue(session, "clipboard") != null;
  ItemTreeBean tree = new ItemTreeBean(session);
  tree.setPublicOrPrivate(Integer.parseInt(location));
  Collection elements;
  if (subject == null || subject.equals("")) elements = tree.getSubjectTree();
  else elements = tree.getChildSubjects(subject);

  NamedList menu = new NamedList();
  NamedList entry = new NamedList();
  entry.add("LABEL", vm.getLabel("Public"));
  entry.add("URL", "explorerTree.jsp?location=" + MetaBean.PUBLIC_LOC_STRING);
  entry.add("SCRIPT", "");
  menu.add("public", entry);
  entry = new NamedList();
  entry.add("LABEL", vm.getLabel("Private"));
  entry.add("URL", "explorerTree.jsp?location=" + MetaBean.PRIVATE_LOC_STRING);
  entry.add("SCRIPT", "");
  menu.add("private", entry);
%><html>
<head>
<title><%= vm.getLabel("EXPsubjects") %></title>
<%= RMBmenu.toHtmlRMBjs() %>
<script language="JavaScript">
function newItem(url) {
  newWin = open('../Jsp/newWindow.jsp?' + url, 'HrvScratchWindow', 'height=1,width=1');
}
</script>
</head>
<body class="secondary">
<%= RMBmenu.toHtmlRMBmenu(menu) %>
<p>
<a href="explorerTree.jsp?location=<%= MetaBean.PUBLIC_LOC_STRING %>"><%= vm.getLabel("Public") %></a> |
<a href="explorerTree.jsp?location=<%= MetaBean.PRIVATE_LOC_STRING %>"><%= vm.getLabel("Private") %></a>
</p>
<% if (message.length() > 0) { %><p id="message"><%= message %></p><% } %>
<div id="tree">
<% writeTree(out, elements, location, canPaste, vm); %>
</div>
</body>
</html>

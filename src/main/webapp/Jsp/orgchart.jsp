<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,com.ralnoro.models.TreeNode,java.util.List,java.net.URLEncoder" %><%!
  // The chart as nested lists: each node's text (description lines and statistics) linked by its link.
  void write(JspWriter out, TreeNode node) throws java.io.IOException {
    out.println("<li id=\"" + node.getName() + "s\"><a href=\"" + node.getLink() + "\">" + node.getText() + "</a>");
    List children = node.getChildren();
    if (children.size() > 0) {
      out.println("<ul>");
      for (int i = 0; i < children.size(); i++) write(out, (TreeNode) children.get(i));
      out.println("</ul>");
    }
    out.println("</li>");
  }
%><%
  // Org chart (main page ORGmain of an analysis of type ORG, opened by openAnalysis.jsp): OrgPropBean reads the
  // analysis (kept in the session as orgProps), OrgHierBean builds the hierarchy, OrgStatBean adds the statistics of
  // the summary data set, OrgChart makes the tree. A click on a node goes to orghandle.jsp with the chart mode
  // (cut, paste or detail); Save goes there too.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String key = request.getParameter("key");
  String location = request.getParameter("location");
  OrgPropBean props = (OrgPropBean) HrvInfo.getSessionValue(session, "orgProps");
  if (props == null || !props.getKey().equals(key) || request.getParameter("type") != null) {
    props = new OrgPropBean(session, key, location);
    HrvInfo.setSessionValue(session, "orgProps", props);
  }
  OrgHierBean hier = new OrgHierBean(session, props);
  if (props.getStatSelections() != null) new OrgStatBean(session, hier.getHierList(), props);
  OrgChart chart = new OrgChart(hier.getHierList(), props, session);
  String mode = props.getOrgchartMode();
%><html>
<head><title><%= vm.getLabel("ORGtitle") %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css">
<script language="JavaScript">
function linkClicked(id, name, parent) {
  var mode = '<%= mode %>';
  if (mode != 'NORMAL') location.href = 'orghandle.jsp?command=' + mode.toLowerCase() + '&selNode=' + escape(name) + '&selectedNode=' + id + '&parent=' + parent;
}
function showActions(node, e) {
  var box = document.getElementById(node + 'ACTION');
  box.style.display = box.style.display == 'none' ? 'inline' : 'none';
}
</script>
</head>
<body class="primary">
<h3><%= props.getDescription() %></h3>
<p id="modes"><%= vm.getLabel("ORGmode") %>: <b><%= vm.getLabel("ORGmode" + mode) %></b> |
<a href="orghandle.jsp?mode=CUT"><%= vm.getLabel("ORGmodeCUT") %></a> |
<a href="orghandle.jsp?mode=PASTE"><%= vm.getLabel("ORGmodePASTE") %></a> |
<a href="orghandle.jsp?mode=DETAIL"><%= vm.getLabel("ORGmodeDETAIL") %></a> |
<a href="orghandle.jsp?mode=NORMAL"><%= vm.getLabel("ORGmodeNORMAL") %></a></p>
<ul id="chart">
<% if (chart.getRootNode() != null) write(out, chart.getRootNode()); %>
</ul>
<form name="orgsave" method="POST" action="orghandle.jsp">
<input type="hidden" name="command" value="save">
<input type="hidden" name="saveSelection" value="useCurrent">
<%= vm.getLabel("ORGdesc") %> <input type="text" name="orgDesc" value="<%= props.getDescription() %>" size="40">
<input type="submit" value="<%= vm.getLabel("ORGsave") %>">
</form>
</body>
</html>

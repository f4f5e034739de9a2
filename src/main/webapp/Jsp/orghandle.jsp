<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Org chart actions on the chart kept in the session (orgProps): mode= sets the chart mode; command=cut|paste with
  // selNode cuts a node or pastes the last cut one under it; command=detail shows the employee profile of the node;
  // command=save saves the analysis with its cut and paste nodes and statistics. Then back to the chart; a cut or
  // paste of a "Direct reports" box shows the message of OrgPropBean's guard instead.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  OrgPropBean props = (OrgPropBean) HrvInfo.getSessionValue(session, "orgProps");
  if (props == null) { response.sendRedirect("home.jsp"); return; }
  String command = request.getParameter("command");
  String node = request.getParameter("selNode");
  String mode = request.getParameter("mode");
  if (mode != null) props.setOrgchartMode(mode);
  String chart = "orgchart.jsp?key=" + URLEncoder.encode(props.getKey(), "UTF-8") + "&location=" + props.getMetadataLocation();
  try {
    if ("cut".equals(command)) props.addCutNode(node);
    else if ("paste".equals(command)) props.addPasteNode(node);
  } catch (DirectReportCutPasteException e) {
%><html><body class="primary"><p class="errmsg"><%= e %></p><a href="<%= chart %>"><%= VisMsg.getInstance(session).getLabel("ORGtitle") %></a></body></html><%
    return;
  }
  if ("save".equals(command)) props.saveAll(request);
  else if ("detail".equals(command)) {
    response.sendRedirect("eep.jsp?WHERE=" + URLEncoder.encode(props.getHierLvl() + " eq \"" + node + "\"", "UTF-8"));
    return;
  }
  response.sendRedirect(chart);
%>

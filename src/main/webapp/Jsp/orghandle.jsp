<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Org chart actions on the chart kept in the session (orgProps): mode= sets the chart mode; command=cut|paste with
  // selNode cuts a node or pastes the last cut one under it; command=detail shows the employee profile of the node;
  // command=save saves the analysis with its cut and paste nodes and statistics. Then back to the chart.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  OrgPropBean props = (OrgPropBean) HrvInfo.getSessionValue(session, "orgProps");
  if (props == null) { response.sendRedirect("home.jsp"); return; }
  String command = request.getParameter("command");
  String node = request.getParameter("selNode");
  String mode = request.getParameter("mode");
  if (mode != null) props.setOrgchartMode(mode);
  if ("cut".equals(command)) props.addCutNode(node);
  else if ("paste".equals(command)) props.addPasteNode(node);
  else if ("save".equals(command)) props.saveAll(request);
  else if ("detail".equals(command)) {
    response.sendRedirect("eep.jsp?WHERE=" + URLEncoder.encode(props.getHierLvl() + " eq \"" + node + "\"", "UTF-8"));
    return;
  }
  response.sendRedirect("orgchart.jsp?key=" + URLEncoder.encode(props.getKey(), "UTF-8") + "&location=" + props.getMetadataLocation());
%>

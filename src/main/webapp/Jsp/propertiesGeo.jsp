<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Map analysis properties: GeoPropertyBean shows the temp copy of the analysis by Appl/Spec/Analyses/geoprops.xml.
  // The form posts SAVE (saved, then shown again), or tablechange/mapchange when the table or a level's map changes
  // (the temp copy keeps the change and the lists are built again).
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String key = request.getParameter("key");
  String location = request.getParameter("location");
  String command = request.getParameter("command");
  if (command == null) command = "";
  boolean admin = HrvInfo.isUserAdmin(session);
  boolean editable = admin || MetaBean.PRIVATE_LOC_STRING.equals(location);
  String message = "";
  GeoPropertyBean bean = null;
  GeoPropertyBean saved = (GeoPropertyBean) HrvInfo.getSessionValue(session, "geoPropertyBean");
  if (saved != null && command.equals("SAVE")) {
    try {
      saved.save(request);
      HrvInfo.removeSessionValue(session, "geoPropertyBean");
      location = admin ? MetaBean.PUBLIC_LOC_STRING : MetaBean.PRIVATE_LOC_STRING;
      message = vm.getLabel("PROPsaved") + " " + key;
    } catch (Exception e) {
      message = e.toString();
    }
  } else if (saved != null && (command.equals("tablechange") || command.equals("mapchange"))) {
    saved.save(request);
    bean = new GeoPropertyBean(session, (AnalysisBean) saved.thisItem, "", key);
  }
  if (bean == null) {
    AnalysisBean item = new AnalysisBean(session);
    item.setMetaLocation(Integer.parseInt(location));
    item.setMetaKey(key);
    if (editable) {
      String tempKey = item.copyItemToTemp(Integer.parseInt(location));
      item.setTemp(true);
      item.setMetaKey(tempKey);
    }
    bean = new GeoPropertyBean(session, item, "", key);
  }
  String html = bean.toHtml();
  if (editable) HrvInfo.setSessionValue(session, "geoPropertyBean", bean);
%><html>
<head><title><%= vm.getLabel("PROPtitle") %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css"></head>
<body class="primary">
<% if (message.length() > 0) { %><p id="message"><%= message %></p><% } %>
<form name="geopropform" method="POST" action="propertiesGeo.jsp">
<input type="hidden" name="key" value="<%= key %>">
<input type="hidden" name="location" value="<%= location %>">
<input type="hidden" name="command" value="SAVE">
<%= html %>
<% if (editable) { %><input type="submit" name="save" value="<%= vm.getLabel("PROPsave") %>"><% } %>
</form>
<p><a href="geoAnalysis.jsp?key=<%= URLEncoder.encode(key, "UTF-8") %>&location=<%= location %>"><%= vm.getLabel("GEOtitle") %></a></p>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Opens an analysis from the explorer: its main page (attribute mainpage, else the link <type>main) with key,
  // location and type=analysis. An analysis of type MDDB opens the MDDB table its tables list names.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  String key = request.getParameter("key");
  String location = request.getParameter("location");
  AnalysisBean analysis = new AnalysisBean(session);
  analysis.setMetaLocation(Integer.parseInt(location));
  analysis.setMetaKey(key);
  String type = analysis.getAttributeValue("type");
  String mainPage = analysis.getAttributeValue("mainpage");
  if (mainPage == null || mainPage.equals("")) mainPage = VisMsg.getInstance(session).getLink(type + "main");
  NamedList tables = analysis.getMetaSubList("tables");
  if ("MDDB".equalsIgnoreCase(type) && tables.size() > 0) key = (String) tables.getValue(0);
  response.sendRedirect(mainPage + (mainPage.indexOf("?") > 0 ? "&" : "?") + "key=" + URLEncoder.encode(key, "UTF-8")
    + "&location=" + location + "&type=analysis");
%>

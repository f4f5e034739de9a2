<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Opens a report's output through ViewFileServlet. When the output is not there yet, the report's
  // rundate is empty (never run, or changed since its run) or refresh=Y, the servlet runs the report
  // first (force=Y); a report the user may not run ends on reportNeedsRefresh.jsp.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  String key = request.getParameter("key");
  String location = request.getParameter("location");
  if (location == null) location = MetaBean.PUBLIC_LOC_STRING;
  ReportBean report = new ReportBean(session);
  if (location.equals(MetaBean.PRIVATE_LOC_STRING)) report.setMetaLocationPrivate();
  report.setMetaKey(key);
  String url = "../ViewFileServlet?type=report&key=" + URLEncoder.encode(key, "UTF-8") + "&location=" + URLEncoder.encode(location, "UTF-8");
  String rundate = report.getAttributeValue("rundate");
  if ("Y".equalsIgnoreCase(request.getParameter("refresh")) || rundate == null || rundate.equals("") || !report.isOutputCurrent()) url += "&force=Y";
  response.sendRedirect(url);
%>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Report properties (the report builder returns here): propertiesItem.jsp for type report.
  // A report the builder saved new (session attribute <key>, its temp item) is stored first (into the
  // public location for admins, else the private one) and then its properties are shown.
  HrvInfo.getInstance(application, request, response, out);
  String key = request.getParameter("key");
  Object built = key == null ? null : session.getAttribute(key);
  if ("NEWSAVE".equals(request.getParameter("command")) && built instanceof ReportBean) {
    session.removeAttribute(key);
    ReportPropertyBean bean = new ReportPropertyBean(session, (ReportBean) built, "NEW", "");
    bean.writeOut(request);
    response.sendRedirect("propertiesItem.jsp?type=report&key=" + bean.thisItem.getMetaKey() + "&location=" + bean.thisItem.getMetaLocation());
    return;
  }
%><jsp:forward page="propertiesItem.jsp"><jsp:param name="type" value="report"/></jsp:forward>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Portal entry: the container's authenticated user is logged in to the warehouse named by the
  // cookie com.ralnoro.hrv.warehouse (set at each login); HrvInfo forwards to the entry page, or to
  // the login page when that fails.
  HrvInfo.getInstance(application, request, response, out);
  HrvInfo.portalLogIn(request, response, HrvInfo.getRemoteUser(request), request.getParameter("page"));
%>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Tabs frame of a TabFrameCtrl frameset: the control the frameset page stored, with the tab of TABSELECT selected.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  TabFrameCtrl tabCtrl = (TabFrameCtrl) HrvInfo.getSessionValue(session, "TabFrameCtrl");
  tabCtrl.getTabSelect(request);
  java.io.PrintWriter pw = new java.io.PrintWriter(out);
  tabCtrl.toHtmlTabs(pw);
  pw.flush();
%>

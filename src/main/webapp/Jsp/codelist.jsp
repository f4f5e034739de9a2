<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Security codes admin frameset: content codelistc.jsp and the buttons of userlistBtns.jsp.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  HrvJspStructure frames = new HrvJspStructure(session, "CODELIST");
  frames.leftMenuKey = "mainmenu";
  frames.leftMenuHilite = "codes";
  frames.utilMenuHilite = "admin";
  frames.includeButtons = true;
%><html>
<head>
<%
  java.io.PrintWriter pw = new java.io.PrintWriter(out);
  frames.write(pw, request);
  pw.flush();
%>

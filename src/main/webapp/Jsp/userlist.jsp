<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Users admin frameset: content userlistc.jsp and buttons userlistBtns.jsp; the forms of AuxItem
  // post here (target _top) and HrvJspStructure passes their fields on to both frames.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  HrvJspStructure frames = new HrvJspStructure(session, "USERLIST");
  frames.leftMenuKey = "mainmenu";
  frames.leftMenuHilite = "users";
  frames.utilMenuHilite = "admin";
  frames.includeButtons = true;
%><html>
<head>
<%
  java.io.PrintWriter pw = new java.io.PrintWriter(out);
  frames.write(pw, request);
  pw.flush();
%>

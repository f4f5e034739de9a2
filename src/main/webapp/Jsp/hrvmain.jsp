<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Main frameset after login: banner, left menu and the home content (HrvJspStructure writes it).
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  HrvJspStructure frames = new HrvJspStructure(session, "HOME");
  frames.leftMenuKey = "mainmenu";
  frames.mainMenuHilite = "home";
  frames.showLoadMsg = true;
%><html>
<head>
<%
  java.io.PrintWriter pw = new java.io.PrintWriter(out);
  frames.write(pw, request);
  pw.flush();
%>

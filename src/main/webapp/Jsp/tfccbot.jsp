<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Border frame of a TabFrameCtrl frameset.
  java.io.PrintWriter pw = new java.io.PrintWriter(out);
  TabFrameCtrl.toHtmlBottomBorder(pw);
  pw.flush();
%>

<%@ page contentType="text/html; charset=UTF-8" %><%
  // Report properties (the report builder returns here): propertiesItem.jsp for type report.
%><jsp:forward page="propertiesItem.jsp"><jsp:param name="type" value="report"/></jsp:forward>

<%@ page contentType="text/html; charset=UTF-8" %><%
  // KPI properties (the MDDB viewer's KPI selector posts here): propertiesItem.jsp for type kpi.
%><jsp:forward page="propertiesItem.jsp"><jsp:param name="type" value="kpi"/></jsp:forward>

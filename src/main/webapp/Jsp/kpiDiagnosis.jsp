<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // KPI diagnosis: the diagnosis area of a KPI (attribute diagcode, or the parameter code) with its related
  // metrics, negative effects and causes (Appl/Spec/KPIs/Diagnosis) and its remedies and links (Appl/Spec/KPIs/Actions).
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String code = request.getParameter("code");
  String desc = "";
  if (code == null) {
    KPIBean kpi = new KPIBean(session);
    kpi.setMetaLocation(Integer.parseInt(request.getParameter("location")));
    kpi.setMetaKey(request.getParameter("key"));
    code = kpi.getAttributeValue("diagcode");
    desc = kpi.getAttributeValue("desc");
  }
  KPIdiagnosis diag = new KPIdiagnosis(session);
  NamedList areas = diag.getDiagnosticAreas();
  String[] titles = { "KDrelated", "KDeffects", "KDcauses", "KDremedies", "KDlinks" };
  NamedList[] lists = new NamedList[5];
  if (code != null && !code.equals("")) {
    lists[0] = diag.getRelatedDiagnosticAreas(code);
    lists[1] = diag.getPotentialNegativeEffects(code);
    lists[2] = diag.getPossibleCauses(code);
    lists[3] = diag.getPossibleRemedies(code);
    lists[4] = diag.getRelatedLinks(code);
  }
%><html>
<head><title><%= vm.getLabel("KDtitle") %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css"></head>
<body class="primary">
<h3><%= vm.getLabel("KDtitle") %>: <%= desc %> <span id="area"><%= code == null || code.equals("") ? vm.getLabel("novalue") : (String) areas.getValue(code) %></span></h3>
<% for (int i = 0; i < lists.length; i++) { if (lists[i] == null) continue; %>
<h4><%= vm.getLabel(titles[i]) %></h4>
<ul id="<%= titles[i] %>">
<% for (int j = 0; j < lists[i].size(); j++) { %><li><%= lists[i].getValue(j) %></li>
<% } %></ul>
<% } %>
<p id="areas"><%= vm.getLabel("KDareas") %>:
<% for (int i = 0; i < areas.size(); i++) { %><a href="kpiDiagnosis.jsp?code=<%= areas.getName(i) %>"><%= areas.getValue(i) %></a> 
<% } %></p>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // ViewFileServlet comes here when a report has no output (it was never run, or its run failed).
  HrvInfo.getInstance(application, request, response, out);
  VisMsg vm = VisMsg.getInstance(session);
%><html>
<head><title><%= vm.getLabel("RPTNEEDSREFRESHtitle") %></title></head>
<body class="bodyContents">
<p id="message"><%= vm.getLabel("RPTNEEDSREFRESHmsg") %></p>
<p><a href="javascript:window.close();"><%= vm.getLabel("RPTclose") %></a></p>
</body>
</html>

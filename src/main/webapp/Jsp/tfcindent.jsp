<%@ page contentType="text/html; charset=UTF-8" %><%
  // Indent frames on both sides of a TabFrameCtrl frameset: empty.
%><html>
<head><link REL=stylesheet href="../Html/HRVstyles.css" type="text/css"></head>
<body class="primary"></body>
</html>

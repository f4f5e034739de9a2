<%@ page contentType="text/html; charset=UTF-8" %><%-- Main frame of the error frameset HrvJspStructure writes when the message system gives no banner or content link. --%><html>
<head><title>HR Vision - ERROR</title></head>
<body class="primary">
<p class="errmsg">The message system cannot be reached: the link map (Msg/HtmlLinkMap.txt) has no banner link.</p>
<p><a href="login.jsp" target="_top">Login</a></p>
</body>
</html>

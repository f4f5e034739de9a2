<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*" %><%
  // Change my password: ValidatePassword checks the new one, the session's CodeBean stores it.
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String message = "";
  String oldPw = request.getParameter("oldpassword");
  String newPw = request.getParameter("newpassword");
  if (oldPw != null && newPw != null) {
    CodeBean cb = HrvInfo.getCodeBean(session);
    ValidatePassword vp = new ValidatePassword(session, newPw);
    if (!cb.isPassword(oldPw)) {
      message = vm.getLabel("CHGPWwrongold");
    } else if (!newPw.equals(request.getParameter("confirmpassword"))) {
      message = vm.getLabel("CHGPWnomatch");
    } else if (!vp.isValid()) {
      message = vp.getErrorMessages();
    } else {
      cb.setUserAttributeValue("encryptpw", cb.encrypt(newPw));
      cb.writeUser();
      message = vm.getLabel("CHGPWdone");
    }
  }
%><html>
<head><title><%= vm.getLabel("CHGPWtitle") %></title></head>
<body class="primary">
<h3><%= vm.getLabel("CHGPWtitle") %></h3>
<p class="errmsg" id="message"><%= message %></p>
<form name="CHGPWFORM" action="changePassword.jsp" method="POST">
<table>
<tr><td><%= vm.getLabel("CHGPWold") %></td><td><input type="password" name="oldpassword"></td></tr>
<tr><td><%= vm.getLabel("CHGPWnew") %></td><td><input type="password" name="newpassword"></td></tr>
<tr><td><%= vm.getLabel("CHGPWconfirm") %></td><td><input type="password" name="confirmpassword"></td></tr>
<tr><td></td><td><input type="submit" value="<%= vm.getLabel("CHGPWsubmit") %>"></td></tr>
</table>
</form>
</body>
</html>

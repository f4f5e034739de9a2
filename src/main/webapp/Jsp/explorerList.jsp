<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.util.*,java.net.URLEncoder" %><%
  // Explorer list (a tab of explorer.jsp): ExplorerCustomize lists the items of the type at one location, by topic
  // and show mode; show=customize edits my list (updateItems). Also the topics and the links. A new report made
  // from a topic (a subject key, not ALL or OTHER) is filed under it.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String type = request.getParameter("type");
  String topic = request.getParameter("topic");
  String show = request.getParameter("show");
  String location = request.getParameter("location");
  if (type == null || type.equals("")) type = "tables";
  if (topic == null || topic.equals("")) topic = new TopicBean(session).getDefaultTopic();
  if (show == null || show.equals("")) show = "typetopic";
  if (location == null || location.equals("")) location = MetaBean.PUBLIC_LOC_STRING;
  String[] types = new String[] { type };
  if (type.equalsIgnoreCase("tables")) types = new String[] { "table" };
  else if (type.equalsIgnoreCase("reports")) types = new String[] { "report" };
  else if (type.equalsIgnoreCase("analyses")) types = new String[] { "analysis", "mddb", "kpi" };

  ExplorerCustomize explorer = ExplorerCustomize.getInstance(session);
  if (show.equals("all") || show.equals("customize")) explorer.setShowAll();
  else if (show.equals("mine")) explorer.setShowMine();
  else explorer.setShowTypeTopic();
  explorer.setTopic(topic);
  explorer.setLocation(Integer.parseInt(location));
  if ("update".equals(request.getParameter("cmd"))) {
    explorer.setType(request.getParameter("itemtype"));
    explorer.updateItems(request.getParameterValues("items"));
  }
  String self = "explorerList.jsp?type=" + URLEncoder.encode(type, "UTF-8") + "&location=" + location;
  String here = self + "&topic=" + URLEncoder.encode(topic, "UTF-8");
%><html>
<head>
<title><%= vm.getLabel("EXPtitle") %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css">
<script language="JavaScript">
function newItem(url) {
  if (url.indexOf('newWindow.jsp') < 0) url = '../Jsp/newWindow.jsp?' + url;
  newWin = open(url, 'HrvScratchWindow', 'height=1,width=1');
}
</script>
</head>
<body class="secondary">
<p id="showmodes">
<a href="<%= here %>&show=typetopic"><%= vm.getLabel("EXPshowtypetopic") %></a> |
<a href="<%= here %>&show=all"><%= vm.getLabel("EXPshowall") %></a> |
<a href="<%= here %>&show=mine"><%= vm.getLabel("EXPshowmine") %></a> |
<a href="<%= here %>&show=customize"><%= vm.getLabel("EXPcustomize") %></a>
</p>
<p id="topics"><%= vm.getLabel("EXPtopic") %>:
<a href="<%= self %>&show=<%= show %>&topic=ALL"><%= vm.getLabel("All") %></a> |
<%
  TopicBean topicBean = new TopicBean(session);
  int[] topicLocs = new int[] { MetaBean.APPL_LOC, MetaBean.PUBLIC_LOC };
  for (int l = 0; l < topicLocs.length; l++) {
    topicBean.setMetaLocation(topicLocs[l]);
    topicBean.setMetaKey("");
    List topicKeys = topicBean.getItemsSorted("desc");
    for (int i = 0; i < topicKeys.size(); i++) {
      String topicKey = (String) topicKeys.get(i);
      topicBean.setMetaKey(topicKey);
%><a href="<%= self %>&show=<%= show %>&topic=<%= URLEncoder.encode(topicKey, "UTF-8") %>"><%= topicBean.getAttributeValue("desc") %></a> |
<%
    }
  }
%><a href="<%= self %>&show=<%= show %>&topic=OTHER"><%= vm.getLabel("Other") %></a>
</p>
<%
  java.io.PrintWriter pw = new java.io.PrintWriter(out);
  for (int t = 0; t < types.length; t++) {
    explorer.setType(types[t]);
%><h3 id="title_<%= types[t] %>"><%= explorer.getTitle() %> (<%= vm.getLabel(types[t].substring(0, 1).toUpperCase() + types[t].substring(1)) %>)</h3>
<% if (types[t].equals("report")) { %><p><a id="newreport" href="javascript: void 0;" onClick="newItem('../Jsp/reportbuilderc.jsp<%= topic.equalsIgnoreCase("ALL") || topic.equalsIgnoreCase("OTHER") ? "" : "?topic=" + URLEncoder.encode(topic, "UTF-8") %>');"><%= vm.getLabel("EXPnewreport") %></a></p><% } %>
<%
    if (show.equals("customize")) {
      NamedList items = explorer.getItems();
%><form name="customize_<%= types[t] %>" method="POST" action="explorerList.jsp">
<input type="hidden" name="cmd" value="update">
<input type="hidden" name="itemtype" value="<%= types[t] %>">
<input type="hidden" name="type" value="<%= type %>">
<input type="hidden" name="location" value="<%= location %>">
<input type="hidden" name="topic" value="<%= topic %>">
<input type="hidden" name="show" value="mine">
<%
      for (int i = 0; i < items.length(); i++) {
        String key = items.getName(i);
%><input type="checkbox" name="items" value="<%= key %>"<%= explorer.isUserItem(key) ? " checked" : "" %>> <%= items.getValue(i) %><br>
<%
      }
%><input type="submit" value="<%= vm.getLabel("EXPsave") %>">
</form>
<%
    } else {
      pw.flush();
      explorer.dispItems(pw);
      pw.flush();
    }
  }
%><h3><%= vm.getLabel("EXPlinks") %></h3>
<%
  LinkBean linkBean = new LinkBean(session);
  linkBean.setMetaLocation(MetaBean.PUBLIC_LOC);
  List linkKeys = linkBean.getItemsSorted("desc");
  for (int i = 0; i < linkKeys.size(); i++) {
    linkBean.setMetaKey((String) linkKeys.get(i));
%><a href="<%= linkBean.getAttributeValue("url") %>" target="_blank"><%= linkBean.getAttributeValue("desc") %></a><br>
<%
  }
%></body>
</html>

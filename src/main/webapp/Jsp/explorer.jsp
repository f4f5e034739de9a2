<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.net.URLEncoder" %><%
  // Explorer: the banner frameset (HrvJspStructure) whose content frame loads explorer.jsp?tabs=Y, a TabFrameCtrl
  // frameset with the tabs Public, Private (explorerList.jsp) and Subjects (explorerTree.jsp).
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  TopicBean topicBean = new TopicBean(session);
  String type = request.getParameter("type");
  if (type == null || type.equals("")) {
    type = topicBean.getDefaultType();
    if (type.toUpperCase().startsWith("EXP")) type = type.substring(3);
  }
  type = type.toLowerCase();
  if (!"Y".equals(request.getParameter("tabs"))) {
    // the page itself: banner and left menu around the content frame, which loads the tabs (EXPcontent: tabs=Y)
    HrvJspStructure frames = new HrvJspStructure(session, "EXP");
    frames.leftMenuKey = "mainmenu";
    frames.mainMenuHilite = type;
    out.println("<html>");
    out.println("<head>");
    java.io.PrintWriter fw = new java.io.PrintWriter(out);
    frames.write(fw, request);
    fw.flush();
    return;
  }
  String topic = request.getParameter("topic");
  if (topic == null || topic.equals("")) topic = topicBean.getDefaultTopic();
  String show = request.getParameter("show");
  if (show == null || show.equals("")) show = "typetopic";
  String location = request.getParameter("location");
  int select = 0;
  if (MetaBean.PRIVATE_LOC_STRING.equals(location)) select = 1;
  if ("tree".equals(request.getParameter("view"))) select = 2;
  String parms = "type=" + URLEncoder.encode(type, "UTF-8") + "&topic=" + URLEncoder.encode(topic, "UTF-8")
    + "&show=" + URLEncoder.encode(show, "UTF-8");

  NamedList tabs = new NamedList();
  NamedList urls = new NamedList();
  NamedList attrs = new NamedList();
  NamedList images = new NamedList();
  tabs.add("public", vm.getLabel("Public"));
  urls.add("public", "explorerList.jsp?" + parms + "&location=" + MetaBean.PUBLIC_LOC_STRING);
  tabs.add("private", vm.getLabel("Private"));
  urls.add("private", "explorerList.jsp?" + parms + "&location=" + MetaBean.PRIVATE_LOC_STRING);
  tabs.add("subjects", vm.getLabel("EXPsubjects"));
  urls.add("subjects", "explorerTree.jsp?location=" + (MetaBean.PRIVATE_LOC_STRING.equals(location) ? MetaBean.PRIVATE_LOC_STRING : MetaBean.PUBLIC_LOC_STRING));
  for (int i = 0; i < tabs.length(); i++) { attrs.add(tabs.getName(i), ""); images.add(tabs.getName(i), ""); }
  TabFrameCtrl tabCtrl = new TabFrameCtrl(tabs, urls, attrs, images, select, "tfctabs.jsp", 9);
  tabCtrl.setTabsFrameUrl("tfctabs.jsp");
  HrvInfo.setSessionValue(session, "TabFrameCtrl", tabCtrl);
  java.io.PrintWriter pw = new java.io.PrintWriter(out);
  tabCtrl.toHtmlTabFrame(session, pw);
  pw.flush();
%>

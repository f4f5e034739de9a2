<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.hrv.*,java.util.*,java.net.URLEncoder" %><%
  // Item properties (table, mddb, report, analysis, kpi): the property bean of the type shows the item's temp copy
  // by its property-page definition; SAVE/NEWSAVE posts go to the bean kept in the session, then the saved item is
  // shown again; NEW starts an item, DELETE removes one. Users edit their private items, admins every item. A choice
  // the page's lists follow (a KPI's table, an analysis's type) posts RELOAD: the temp copy takes the form, unsaved.
  request.setCharacterEncoding("UTF-8");
  HrvInfo.getInstance(application, request, response, out);
  if (!HrvInfo.isLoggedIn(session)) { response.sendRedirect("login.jsp"); return; }
  VisMsg vm = VisMsg.getInstance(session);
  String type = request.getParameter("itemtype");
  if (type == null) type = request.getParameter("type");
  if (type == null) type = "";
  type = type.toLowerCase();
  if (type.equals("reportedit")) { response.sendRedirect("reportbuilderc.jsp?" + request.getQueryString()); return; }
  String key = request.getParameter("key");
  String command = request.getParameter("command");
  if (command == null) command = "";
  int loc = MetaBean.PUBLIC_LOC;
  if (MetaBean.PRIVATE_LOC_STRING.equals(request.getParameter("location"))) loc = MetaBean.PRIVATE_LOC;
  boolean admin = HrvInfo.isUserAdmin(session);
  String message = "";

  GenericPropertyBean saved = (GenericPropertyBean) HrvInfo.getSessionValue(session, "propertyBean" + type + key);
  boolean reload = command.equalsIgnoreCase("RELOAD") && saved != null;
  if (reload) {
    try {
      if (saved instanceof KpiPropertyBean) ((KpiPropertyBean) saved).changeTableType(request);
      else saved.GenericSave(request);
    } catch (Exception e) {
      message = e.toString();
    }
  } else if ((command.equalsIgnoreCase("SAVE") || command.equalsIgnoreCase("NEWSAVE")) && saved != null) {
    try {
      saved.save(request);
      key = saved.thisItem.getMetaKey();
      loc = admin ? MetaBean.PUBLIC_LOC : MetaBean.PRIVATE_LOC;
      HrvInfo.removeSessionValue(session, "propertyBean" + type + request.getParameter("key"));
      message = vm.getLabel("PROPsaved") + " " + key;
    } catch (Exception e) {
      message = e.toString();
    }
  }
  command = command.equalsIgnoreCase("NEW") || command.equalsIgnoreCase("DELETE") ? command.toUpperCase() : "";

  ItemBean item;
  if (reload) item = saved.thisItem;
  else if (type.equals("table") || type.equals("mddb")) item = new TableBean(session);
  else if (type.equals("report")) item = new ReportBean(session);
  else if (type.equals("analysis")) item = new AnalysisBean(session);
  else item = new KPIBean(session);
  item.setMetaLocation(loc);

  if (command.equals("DELETE")) {
    item.setMetaKey(key);
    item.removeItem();
%><html>
<head><title><%= vm.getLabel("PROPtitle") %></title></head>
<body class="primary">
<p id="message"><%= vm.getLabel("PROPdeleted") %> <%= key %></p>
<p><a href="javascript:window.close();"><%= vm.getLabel("PROPclose") %></a></p>
</body>
</html>
<%
    return;
  }

  boolean isNew = (command.equals("NEW") || reload && "".equals(key)) && !(item instanceof TableBean);
  String oldKey = isNew ? "" : key;
  boolean editable = admin || loc == MetaBean.PRIVATE_LOC;
  if (editable && !reload) {
    String tempKey;
    if (isNew) {
      item.setTemp(true);
      tempKey = item.getNewMetaKey();
    } else {
      item.setMetaKey(key);
      tempKey = item.copyItemToTemp(loc);
      item.setTemp(true);
    }
    item.setMetaKey(tempKey);
  } else if (!editable) {
    item.setMetaKey(key);
  }
  if (type.equals("table") && "MDDB".equalsIgnoreCase(item.getAttributeValue("tbltype"))) type = "mddb";

  GenericPropertyBean bean;
  String tableType = null;
  if (type.equals("table")) {
    TableBean proper = new TableBean(session);
    proper.setMetaLocation(loc);
    proper.setMetaKey(oldKey);
    bean = new TablePropertyBean(session, (TableBean) item, proper, command, oldKey);
  } else if (type.equals("mddb")) {
    bean = new MddbPropertyBean(session, (TableBean) item, command, oldKey);
  } else if (type.equals("report")) {
    bean = new ReportPropertyBean(session, (ReportBean) item, command, oldKey);
  } else if (type.equals("analysis")) {
    bean = new AnalysisPropertyBean(session, (AnalysisBean) item, command, oldKey);
  } else {
    tableType = request.getParameter("tabletype");
    if (tableType == null) tableType = item.getAttributeValue("tableType");
    if (tableType == null) tableType = "table";
    bean = new KpiPropertyBean(session, (KPIBean) item, command, tableType, oldKey);
  }
  String html = bean.toHtml();
  if (editable) HrvInfo.setSessionValue(session, "propertyBean" + type + oldKey, bean);

  // Tables post their columns with the save: each column attribute as a list in column order, split by a pilcrow.
  String[] colAttrs = new String[] { "parent", "key", "security", "desc", "type", "length", "format", "informat", "analtype", "extdesc", "order" };
  StringBuffer[] colValues = new StringBuffer[colAttrs.length];
  StringBuffer colNames = new StringBuffer();
  String column = request.getParameter("column");
  int colIndex = -1;
  String colHtml = "";
  NamedList columns = new NamedList();
  if (bean instanceof TablePropertyBean) {
    columns = ((TablePropertyBean) bean).getColumns();
    for (int a = 0; a < colAttrs.length; a++) colValues[a] = new StringBuffer();
    for (int c = 0; c < columns.length(); c++) {
      NamedList attrs = (NamedList) columns.getValue(c);
      colNames.append(columns.getName(c)).append('\u00B6');
      for (int a = 0; a < colAttrs.length; a++) {
        String value = (String) attrs.getValue(colAttrs[a]);
        colValues[a].append(value == null ? "" : value).append('\u00B6');
      }
      if (columns.getName(c).equalsIgnoreCase(column)) colIndex = c;
    }
    if (colIndex >= 0) {
      ((TableBean) item).setColumnKey(columns.getName(colIndex));
      colHtml = ((ColumnPropertyBean) HrvInfo.getSessionValue(session, item.getMetaKey() + "cols")).toHtml();
      ((TableBean) item).setColumnKey("");
    }
  }
  String self = "propertiesItem.jsp?type=" + type + "&location=" + loc;
  // the metrics of a KPI's table and their formats, in the same order (columnChange); the bean's HTML shows a failure
  String metrics = "", formats = "";
  if (bean instanceof KpiPropertyBean && tableType.equalsIgnoreCase("table")) try {
    NamedList metricList = ((KpiPropertyBean) bean).getCurrentMetricList();
    for (int m = 0; m < metricList.size(); m++) metrics += (m > 0 ? "," : "") + "\"" + metricList.getName(m) + "\"";
    formats = ((KpiPropertyBean) bean).getFormatArrayString();
  } catch (Exception e) {
    metrics = formats = "";
  }
%><html>
<head>
<title><%= vm.getLabel("PROPtitle") %></title>
<link REL=stylesheet href="../Html/HRVstyles.css" type="text/css">
<script language="JavaScript">
function setPart(field, i, value) {
  var parts = field.value.split('\u00B6');
  parts[i] = value;
  field.value = parts.join('\u00B6');
}
function saveColumn() {
  if (document.colform) {
    setPart(document.propform.columndesc, <%= colIndex %>, document.colform.desc.value);
    setPart(document.propform.columnformat, <%= colIndex %>, document.colform.format.value);
  }
  return true;
}
function reloadPage() {
  document.propform.command.value = 'RELOAD';
  document.propform.submit();
}
function changeType() {
  reloadPage();
}
var metrics = new Array(<%= metrics %>);
var formats = new Array(<%= formats %>);
function columnChange(reload) {
  var column = document.propform.column;
  for (var i = 0; i < metrics.length; i++)
    if (metrics[i] == column.options[column.selectedIndex].value) document.propform.format_ds.value = formats[i];
  if (reload) reloadPage();
}
function chooseRange(off, on) {
  off.disabled = true;
  on.disabled = false;
}
function disableRange0Value() { chooseRange(document.propform.range0Value, document.propform.range0Column); }
function disableRange0Column() { chooseRange(document.propform.range0Column, document.propform.range0Value); }
function disableRange1Value() { chooseRange(document.propform.range1Value, document.propform.range1Column); }
function disableRange1Column() { chooseRange(document.propform.range1Column, document.propform.range1Value); }
function clearRange0Value() { document.propform.range0Value.value = ''; }
function clearRange1Value() { document.propform.range1Value.value = ''; }
</script>
</head>
<body class="primary">
<% if (message.length() > 0) { %><p id="message"><%= message %></p><% } %>
<form name="propform" method="POST" action="propertiesItem.jsp" onSubmit="return saveColumn();">
<input type="hidden" name="itemtype" value="<%= type %>">
<input type="hidden" name="location" value="<%= loc %>">
<input type="hidden" name="key" value="<%= oldKey %>">
<input type="hidden" name="command" value="<%= isNew ? "NEWSAVE" : "SAVE" %>">
<% if (tableType != null) { %><input type="hidden" name="tabletype" value="<%= tableType %>">
<input type="hidden" name="sendTo" value="SAVE">
<% } %><% if (bean instanceof TablePropertyBean) { %><input type="hidden" name="column" value="<%= colNames %>">
<% for (int a = 0; a < colAttrs.length; a++) { %><input type="hidden" name="column<%= colAttrs[a] %>" value="<%= colValues[a].toString().replace("\"", "&quot;") %>">
<% } } %>
<%= html %>
<% if (editable) { %><input type="submit" name="save" value="<%= vm.getLabel("PROPsave") %>"><% } %>
</form>
<% if (columns.length() > 0) { %><p id="columns"><%= vm.getLabel("PROPcolumns") %>:
<% for (int c = 0; c < columns.length(); c++) { %><a href="<%= self %>&key=<%= URLEncoder.encode(oldKey, "UTF-8") %>&column=<%= URLEncoder.encode(columns.getName(c), "UTF-8") %>"><%= columns.getName(c) %></a>
<% } %></p>
<% } %><% if (colHtml.length() > 0) { %><form name="colform"><%= colHtml %></form><% } %>
<p>
<% if (editable && !isNew) { %><a id="delete" href="<%= self %>&command=DELETE&key=<%= URLEncoder.encode(oldKey, "UTF-8") %>"><%= vm.getLabel("PROPdelete") %></a> |
<% } %><% if (!(item instanceof TableBean)) { %><a id="new" href="propertiesItem.jsp?type=<%= type %>&location=<%= admin ? loc : MetaBean.PRIVATE_LOC %>&command=NEW"><%= vm.getLabel("PROPnew") %></a> |
<% } %><% if (item instanceof KPIBean && !isNew) { %><a id="diagnosis" href="kpiDiagnosis.jsp?key=<%= URLEncoder.encode(oldKey, "UTF-8") %>&location=<%= loc %>"><%= vm.getLabel("KDtitle") %></a> |
<% } %><a href="javascript:window.close();"><%= vm.getLabel("PROPclose") %></a>
</p>
</body>
</html>

// Report builder, format view (ReportBuilder.toHtmlDataFormats): a column with a statistic is not
// sorted on; a group column gets no statistic.
function OnChangeAggregate(i) {
  var f = document.RPTBUILD_FORM;
  var sort = f.elements['item' + i + '.sorting'];
  var stat = f.elements['item' + i + '.aggregate'];
  sort.disabled = stat.value != '';
  if (sort.disabled) sort.selectedIndex = 0;
}
function OnClickGroup(i) {
  var f = document.RPTBUILD_FORM;
  var stat = f.elements['item' + i + '.aggregate'];
  if (stat && f.elements['item' + i + '.group'].checked) {
    stat.selectedIndex = 0;
    OnChangeAggregate(i);
  }
}

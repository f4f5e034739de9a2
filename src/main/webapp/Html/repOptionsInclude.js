// Report builder, options view (ReportOptions): the row limit can be typed only while it is on.
function onClickLimitrows() {
  var f = document.RPTBUILD_FORM;
  if (f.limitrows && f.limitnum) f.limitnum.disabled = !f.limitrows.checked;
}

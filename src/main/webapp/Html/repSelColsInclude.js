// Report builder, columns view (ReportBuilder.toHtmlSelectColumns): table location, table and label
// changes post the form at once; column moves are marked for ReportBuilder.processSelCols.
function doTableLocChanged(loc) { post('CHANGELOC'); }
function doTableChange() { post('CHANGETABLE'); }
function doShowLabelsChanged() {
  document.RPTBUILD_FORM.showLabels.value = document.RPTBUILD_FORM.showLabelsCB.checked ? 'true' : 'false';
  post('CHANGELABELS');
}
function doColumnsAdded() { document.RPTBUILD_FORM.cols_added.value = 'true'; }
function doColumnsDeleted() { document.RPTBUILD_FORM.cols_deleted.value = 'true'; }
function doColumnsReordered() { document.RPTBUILD_FORM.cols_reordered.value = 'true'; }
function post(cmd) {
  document.RPTBUILD_FORM.CMD.value = cmd;
  document.RPTBUILD_FORM.submit();
}

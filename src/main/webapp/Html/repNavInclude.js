// Report builder steps (reportbuilderc.jsp): posts the builder's form with the command, the view to
// show and the view shown now; all chosen columns go with it. Going on from the columns view with no
// column chosen shows the builder's no_cols_msg instead (Cancel still leaves).
function repNav(cmd, view) {
  var f = document.RPTBUILD_FORM;
  if (f.cols_chosen && f.cols_chosen.options.length == 0 && cmd != 'CANCEL') { alert(f.no_cols_msg.value); return; }
  if (f.cols_chosen)
    for (var i = 0; i < f.cols_chosen.options.length; i++) f.cols_chosen.options[i].selected = true;
  f.oldview.value = f.view.value;
  f.view.value = view;
  f.CMD.value = cmd;
  f.submit();
}

// Selector lists (SelectorCtrl): move options between the source and target lists and order the
// target. keep (srcSort) leaves moved items in the source list; dups lets the target hold an item
// twice; max > 0 limits the target.
function selList(form, name) { return document.forms[form].elements[name]; }
function hasSelection(list) { return list.selectedIndex >= 0; }
function addOption(list, opt) { list.options[list.options.length] = new Option(opt.text, opt.value); }
function inList(list, value) {
  for (var i = 0; i < list.options.length; i++) if (list.options[i].value == value) return true;
  return false;
}
function copyOptions(from, to, all, keep, dups, max) {
  for (var i = 0; i < from.options.length; i++) {
    var opt = from.options[i];
    if (!all && !opt.selected) continue;
    if (!dups && inList(to, opt.value)) continue;
    if (max > 0 && to.options.length >= max) break;
    addOption(to, opt);
  }
  if (!keep)
    for (var j = from.options.length - 1; j >= 0; j--) if (all || from.options[j].selected) from.options[j] = null;
}
function pre_moveToTarget(form, trg, src) { return hasSelection(selList(form, src)); }
function pre_moveAllToTarget(form, trg, src) { return selList(form, src).options.length > 0; }
function pre_removeFromTarget(form, trg, src) { return hasSelection(selList(form, trg)); }
function pre_removeAllFromTarget(form, trg, src) { return selList(form, trg).options.length > 0; }
function moveToTarget(form, trg, src, keep, alpha, dups, max) { copyOptions(selList(form, src), selList(form, trg), false, keep, dups, max); }
function moveAllToTarget(form, trg, src, keep, alpha, dups, max) { copyOptions(selList(form, src), selList(form, trg), true, keep, dups, max); }
function removeFromTarget(form, trg, src, keep) {
  var t = selList(form, trg), s = selList(form, src);
  for (var i = t.options.length - 1; i >= 0; i--) {
    if (!t.options[i].selected) continue;
    if (!keep && !inList(s, t.options[i].value)) addOption(s, t.options[i]);
    t.options[i] = null;
  }
}
function removeAllFromTarget(form, trg, src, keep) {
  var t = selList(form, trg);
  for (var i = 0; i < t.options.length; i++) t.options[i].selected = true;
  removeFromTarget(form, trg, src, keep);
}
function swapOptions(list, a, b) {
  var o = new Option(list.options[a].text, list.options[a].value);
  list.options[a] = new Option(list.options[b].text, list.options[b].value);
  list.options[b] = o;
  list.options[b].selected = true;
}
function moveItemsUp(form, trg) {
  var t = selList(form, trg);
  for (var i = 1; i < t.options.length; i++) if (t.options[i].selected && !t.options[i - 1].selected) swapOptions(t, i, i - 1);
}
function moveItemsDown(form, trg) {
  var t = selList(form, trg);
  for (var i = t.options.length - 2; i >= 0; i--) if (t.options[i].selected && !t.options[i + 1].selected) swapOptions(t, i, i + 1);
}
function submitSelector(form, trg, src) {
  var t = selList(form, trg);
  for (var i = 0; i < t.options.length; i++) t.options[i].selected = true;
  document.forms[form].submit();
}

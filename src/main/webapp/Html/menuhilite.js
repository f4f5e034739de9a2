// Menu hiliting for the menus ListCtrl/MenuCtrl write: the generated links call menuhilite() on
// click and initHilite() for the item hilited when the menu was built; MenuSystem.setMenuHilite
// writes a script in another frame that waits for setHiliteLoaded and calls setMenuHilite().
var hiItemId = null;
var hiItemNormal = null;
var hiTdNormal = null;

function setItemStyles(id, itemStyle, tdStyle)
{
  var item = document.getElementById(id);
  var td = document.getElementById("td" + id);
  if (item != null) item.className = itemStyle;
  if (td != null) td.className = tdStyle;
}

// Remembers the hilited item and the styles that turn it back to normal.
function initHilite(id, name, nrStyle, tdStyle)
{
  hiItemId = id;
  hiItemNormal = nrStyle;
  hiTdNormal = tdStyle;
  if (document.itemSelection != null)
  {
    document.itemSelection.hiItemId.value = id;
    document.itemSelection.hiItemKey.value = name;
  }
}

// Moves the hilite to the clicked item; the link itself then goes on to its page.
function menuhilite(id, name, nrItem, hiItem, nrTd, hiTd, url)
{
  if (hiItemId != null && hiItemId != id) setItemStyles(hiItemId, hiItemNormal, hiTdNormal);
  setItemStyles(id, hiItem, hiTd);
  initHilite(id, name, nrItem, nrTd);
  return true;
}

// Hilites the link item named menuName (its id ends in "LK" + name).
function setMenuHilite(menuName, itemStyle, itemStyleHi, tdStyle, tdStyleHi)
{
  var links = document.getElementsByTagName("a");
  for (var i = 0; i < links.length; i++)
  {
    var id = links[i].id;
    if (id != null && id.length >= menuName.length + 2 && id.substring(id.length - menuName.length - 2) == "LK" + menuName)
      menuhilite(id, menuName, itemStyle, itemStyleHi, tdStyle, tdStyleHi, null);
  }
}

var setHiliteLoaded = true;

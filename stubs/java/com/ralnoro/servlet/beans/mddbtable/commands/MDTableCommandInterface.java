// Stand-in for the outside library interface
// com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface: a command on an MDDB
// table; its mask says which (1 show detail, 64 collapse, 256 drill down, 512 expand, 4096 drill
// up, 268435456 export; the others are the selectors' commands, see MDSelectorCommand).
package com.ralnoro.servlet.beans.mddbtable.commands;

public interface MDTableCommandInterface {
    long getMask();
}

// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.commands;

public interface MDTableCommandInterface {
    long getMask();
}

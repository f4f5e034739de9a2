// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.RB: the
// messages of the MDDB table beans (English only); an unknown key gives the key itself.
package com.ralnoro.servlet.beans.mddbtable.commands;

import java.util.Locale;

public class RB {
    public static String getStringResource(String prefix, String key, Locale locale) {
        if ((prefix + key).equals("MDShowDetailDataCommand.invalidOrdinal.txt")) return "No data cell is selected.";
        return key;
    }
}

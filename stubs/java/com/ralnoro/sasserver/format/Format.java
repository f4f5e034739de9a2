// Part of the host stand-in: the FormatInterface the program gets from Util.newInstance; formats the
// numbers (or texts) of an HList with the host format set (see com.ralnoro.iom.SAS.Formats).
package com.ralnoro.sasserver.format;

import com.ralnoro.collection.hlist.HList;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.iom.SAS.Formats;
import com.ralnoro.iom.SAS.Workspace;

public class Format implements FormatInterface {
    private String format = "";

    public Format(Workspace ws) { }

    public void setFormat(String format) { this.format = format == null ? "" : format.trim(); }

    public HListInterface formatValues(HList values) {
        HList out = new HList();
        for (int i = 0; i < values.count(); i++) out.addItem(Formats.format(values.getObject(i), format), -1, "");
        return out;
    }
}

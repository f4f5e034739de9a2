// Stand-in for the outside library class com.ralnoro.servlet.util.Util: newInstance gives the host
// stand-in's implementation of an interface, bound to the connection's workspace.
// Convention: for <pkg>.<Name>Interface the implementation is the class <pkg>.<Name> with a public
// constructor taking a com.ralnoro.iom.SAS.Workspace (e.g. sasserver.dataset.DataSet).
package com.ralnoro.servlet.util;

import com.ralnoro.iom.SAS.Workspace;

public class Util {
    public Util() { }

    /** @param type the interface, as a Class or its full name */
    public static Object newInstance(com.ralnoro.rmi.Rocf rocf, com.ralnoro.rmi.Connection con, Object type) {
        String name = type instanceof Class ? ((Class) type).getName() : String.valueOf(type);
        String impl = name.endsWith("Interface") ? name.substring(0, name.length() - "Interface".length()) : name;
        try {
            return Class.forName(impl).getConstructor(Workspace.class).newInstance(con.getWorkspace());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no host stand-in for " + name + ": " + e, e);
        }
    }
}

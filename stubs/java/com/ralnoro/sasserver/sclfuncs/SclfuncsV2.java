// Part of the host stand-in: the SclfuncsV2Interface the program gets from Rocf; symgetn gives the
// value of a macro variable of the workspace as a number (0 when it is not set or not a number).
package com.ralnoro.sasserver.sclfuncs;

import com.ralnoro.iom.SAS.Workspace;

public class SclfuncsV2 implements SclfuncsV2Interface {
    private final Workspace ws;

    public SclfuncsV2(Workspace ws) { this.ws = ws; }

    public double symgetn(String name) {
        String v = ws.symget(name);
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

// Stand-in for the outside library interface com.ralnoro.sasserver.sclfuncs.SclfuncsV2Interface: host functions; symgetn reads a numeric macro variable (implemented by SclfuncsV2).
package com.ralnoro.sasserver.sclfuncs;

public interface SclfuncsV2Interface {
    double symgetn(String p0);
}

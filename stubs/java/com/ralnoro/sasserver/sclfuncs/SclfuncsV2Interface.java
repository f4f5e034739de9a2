// Stand-in for the outside library class com.ralnoro.sasserver.sclfuncs.SclfuncsV2Interface (skeleton: to be filled).
package com.ralnoro.sasserver.sclfuncs;

public interface SclfuncsV2Interface {
    double symgetn(String p0);
}

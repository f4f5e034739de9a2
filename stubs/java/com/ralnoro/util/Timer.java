// Stand-in for the outside library class com.ralnoro.util.Timer: only named as a field type by the code, so it has no members.
package com.ralnoro.util;

public class Timer {
    public Timer() { }
}

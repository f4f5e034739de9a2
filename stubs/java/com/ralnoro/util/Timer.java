// Stand-in for the outside library class com.ralnoro.util.Timer (skeleton: to be filled).
package com.ralnoro.util;

public class Timer {
    public Timer() { }
}

// Stand-in for the outside library class com.ralnoro.util.Command: a named command (its text, e.g. "UP").
package com.ralnoro.util;

public class Command implements java.io.Serializable {
    private String text;

    /** Creates a command with its text (used by the stand-ins that hand out commands). */
    public Command(String text) { this.text = text; }

    public String getText() { return text; }
}

// Stand-in for the outside library class com.ralnoro.query.parser.ParserException (skeleton: to be filled).
package com.ralnoro.query.parser;

public class ParserException extends java.lang.Exception {
    public ParserException() { }
    public ParserException(String p0) { }
}

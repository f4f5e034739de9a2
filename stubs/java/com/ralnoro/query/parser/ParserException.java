// Stand-in for the outside library class com.ralnoro.query.parser.ParserException: SQL text that cannot be parsed into the model.
package com.ralnoro.query.parser;

public class ParserException extends java.lang.Exception {
    public ParserException(String message) { super(message); }
}

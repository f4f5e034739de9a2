// Stand-in for the outside library class com.ralnoro.query.datasources.Operator (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class Operator extends com.ralnoro.query.datasources.Function {
    public Operator() { }
    public int getPrecedence() { throw new UnsupportedOperationException("Operator.getPrecedence"); }
}

// Stand-in for the outside library class com.ralnoro.query.datasources.Function (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class Function {
    public Function() { }
    public void getFormatTokens(int p0) { throw new UnsupportedOperationException("Function.getFormatTokens"); }
    public String getFunctionName() { throw new UnsupportedOperationException("Function.getFunctionName"); }
    public int getFunctionType() { throw new UnsupportedOperationException("Function.getFunctionType"); }
    public int getMaxParms() { throw new UnsupportedOperationException("Function.getMaxParms"); }
    public int getMinParms() { throw new UnsupportedOperationException("Function.getMinParms"); }
    public String getName() { throw new UnsupportedOperationException("Function.getName"); }
}

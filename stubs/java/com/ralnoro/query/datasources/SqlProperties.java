// Stand-in for the outside library class com.ralnoro.query.datasources.SqlProperties (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class SqlProperties {
    public SqlProperties() { }
    public com.ralnoro.query.datasources.FunctionList getAllFunctions() { throw new UnsupportedOperationException("SqlProperties.getAllFunctions"); }
    public String getIdentifierQuoteStart() { throw new UnsupportedOperationException("SqlProperties.getIdentifierQuoteStart"); }
    public String logicalNotEqualsConditionalName() { throw new UnsupportedOperationException("SqlProperties.logicalNotEqualsConditionalName"); }
    public String stringConcatenationOperatorName() { throw new UnsupportedOperationException("SqlProperties.stringConcatenationOperatorName"); }
    public boolean supportsBarAndAmpersandForLogicalAND_OR() { throw new UnsupportedOperationException("SqlProperties.supportsBarAndAmpersandForLogicalAND_OR"); }
    public boolean supportsCStyleBlockCommentsInSQL() { throw new UnsupportedOperationException("SqlProperties.supportsCStyleBlockCommentsInSQL"); }
    public boolean supportsCreatingViews() { throw new UnsupportedOperationException("SqlProperties.supportsCreatingViews"); }
    public boolean supportsFlippedGreaterLessThanEqualInput() { throw new UnsupportedOperationException("SqlProperties.supportsFlippedGreaterLessThanEqualInput"); }
    public boolean supportsFormats() { throw new UnsupportedOperationException("SqlProperties.supportsFormats"); }
    public boolean supportsGroupByUnrelated() { throw new UnsupportedOperationException("SqlProperties.supportsGroupByUnrelated"); }
    public boolean supportsOrderByUnrelated() { throw new UnsupportedOperationException("SqlProperties.supportsOrderByUnrelated"); }
    public boolean supports_GT_LT_NE_GE_LE_EQ() { throw new UnsupportedOperationException("SqlProperties.supports_GT_LT_NE_GE_LE_EQ"); }
}

// Stand-in for the outside library class com.ralnoro.query.models.QueryExpression: a subquery, kept as its text "(SELECT ...)".
package com.ralnoro.query.models;

import com.ralnoro.query.parser.TokenList;

public class QueryExpression extends UnparsedExpression {
    /** The list holds the subquery from its '(' through its ')'. */
    public QueryExpression(TokenList subquery) {
        super(subquery.getOriginalString().substring(subquery.elementAt(0).getStart(),
            subquery.elementAt(subquery.size() - 1).getEnd()));
    }
}

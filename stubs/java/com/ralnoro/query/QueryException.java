// Stand-in for the outside library class com.ralnoro.query.QueryException: a failure of the query library.
package com.ralnoro.query;

public class QueryException extends java.lang.Exception {
}

// Stand-in for the outside library interface com.ralnoro.query.models.ExpressionConstants: the expression data type codes.
package com.ralnoro.query.models;

public interface ExpressionConstants {
    int TYPE_BOOLEAN = 1;
    int TYPE_NUMERIC = 2;
    int TYPE_CHARACTER = 4;
    int TYPE_DATE = 16;
    int TYPE_TIME = 32;
    int TYPE_DATETIME = 64;
    int TYPE_UNKNOWN = 32768;
}

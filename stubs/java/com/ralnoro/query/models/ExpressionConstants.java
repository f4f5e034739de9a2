// Stand-in for the outside library class com.ralnoro.query.models.ExpressionConstants (skeleton: to be filled).
package com.ralnoro.query.models;

public interface ExpressionConstants {

}

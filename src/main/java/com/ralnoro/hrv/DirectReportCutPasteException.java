/*
 * Checked exception with no state, built with or without a message.
 */
package com.ralnoro.hrv;

public class DirectReportCutPasteException extends Exception {

public DirectReportCutPasteException() {
	super();
}
/**
 * @param s java.lang.String
 */
public DirectReportCutPasteException( String s ) {
	super( s );
}
}

// Stand-in for the outside library class com.ralnoro.text.SASDateTimeFormat: converts Java times to host (SAS) date values.
package com.ralnoro.text;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

public class SASDateTimeFormat {
    /** Days from the host's day 0 (1 January 1960) to the Java epoch (1 January 1970). */
    private static final long EPOCH_OFFSET_DAYS = 3653;

    public SASDateTimeFormat() { }

    /** The host date (days since 1 January 1960) of the day, in the local time zone, holding the Java time in ms. */
    public static double javaDateToSASDate(long millis) {
        LocalDate day = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
        return day.toEpochDay() + EPOCH_OFFSET_DAYS;
    }
}

// Part of the host stand-in: the servant of the INTERVAL remote object (local name
// com.ralnoro.hrv.interval.INTERVAL), behind the tree's _tie_INTERVALInterface.
package com.ralnoro.hrv.interval;

import com.ralnoro.hrv.interval.corba.interval.INTERVALInterfaceOperations;
import com.ralnoro.iom.SAS.Workspace;
import com.ralnoro.rmi.Servant;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

public class INTERVAL extends Servant implements INTERVALInterfaceOperations {
    /** 2001-01-31, 31JAN2001 or JAN2001 (its first day), case ignored. */
    private static final DateTimeFormatter DATE = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("[uuuu-MM-dd][ddMMMuuuu][MMMuuuu]").parseDefaulting(ChronoField.DAY_OF_MONTH, 1)
            .toFormatter(Locale.ENGLISH);

    public INTERVAL(Workspace workspace) { super(workspace); }

    public String description() { return "Days between two dates"; }

    /** The number of days from the start date to the finish date (negative if the finish comes first). */
    public String getInterval(String timeStarted, String timeFinished) {
        try {
            return String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(timeStarted.trim(), DATE), LocalDate.parse(timeFinished.trim(), DATE)));
        } catch (DateTimeParseException e) {
            return "Invalid date " + e.getParsedString();
        }
    }
}

/*
 * Runs the `main` of `BatchRefresh` and of `BatchRefresh2` against the sample warehouse with admin
 * arguments, and checks what a table refresh leaves behind. `assertRefreshes` records EMPMAST's
 * run date and the bytes of its CSV before the run. It points the log and listing files into the
 * JUnit temporary folder, calls the program, and then compares all three. Two more tests cover the
 * usage text and a run whose log path is a folder.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** BatchRefresh and BatchRefresh2 refresh the sample table EMPMAST from the command line. */
@ExtendWith(SampleFiles.class)
class BatchRefreshTest {

    private static final Path TABLE = Paths.get("sample/wh/Spec/Tables/empmast.xml");
    private static final Path DATA = Paths.get("sample/wh/Data/pub/empmast.csv");

    @TempDir
    Path dir;

    /** A command-line program's main. */
    interface Program {
        void main(String[] args) throws Exception;
    }

    /**
     * Takes the first `rundate="digits"` attribute of the table spec as a number, so
     * `rundate="123"` gives 123. It gives 0 when there is none, so any positive date written by
     * the run passes the later check.
     */
    static long runDate() throws Exception {
        Matcher m = Pattern.compile("rundate=\"(\\d+)\"").matcher(new String(Files.readAllBytes(TABLE), "UTF-8"));
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    /** Runs the program on the tables as admin and checks EMPMAST was refreshed: run date, log, same data. */
    void assertRefreshes(Program program) throws Exception {
        long before = runDate();
        byte[] data = Files.readAllBytes(DATA);
        Path log = dir.resolve("refresh.log");
        program.main(new String[] {"-u", "admin", "-pw", "admin", "-wh", "hrv", "-prod", "src/main/webapp", "-vprod", "/hrv",
                "-log", log.toString(), "-out", dir.resolve("refresh.lst").toString(), "-tables"});
        // The check is strictly greater, so the run must have rewritten the spec with a newer date
        // and not merely left it alone.
        assertTrue(runDate() > before, "run date of EMPMAST");
        String text = new String(Files.readAllBytes(log), "UTF-8");
        assertTrue(text.contains("delete EMPMAST") && text.contains("%include bldcat(EMPMAST)"), text);
        // Byte-for-byte equality: the rebuilt CSV must match the one that was there before the
        // run.
        assertArrayEquals(data, Files.readAllBytes(DATA), "empmast.csv rebuilt");
    }

    @Test
    void batchRefreshRefreshesTheTable() throws Exception {
        assertRefreshes(BatchRefresh::main);
    }

    @Test
    void batchRefresh2RefreshesTheTable() throws Exception {
        assertRefreshes(BatchRefresh2::main);
    }

    @Test
    void batchRefresh2PrintsTheUsage() throws Exception {
        // `System.out` is swapped for a UTF-8 buffer and put back in the `finally` block, so even
        // a throwing `main` leaves later tests printing to the console.
        PrintStream out = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true, "UTF-8"));
        try {
            BatchRefresh2.main(new String[] {"?"});
        } finally {
            System.setOut(out);
        }
        String text = b.toString("UTF-8");
        assertTrue(text.contains("Usage: Java BatchRefresh -u<ser> userid") && text.contains("-tables will only refresh tables"), text);
    }

    /**
     * `Exception.class` accepts any exception type, so this only proves that `main` lets the
     * failure reach its caller rather than swallowing it.
     */
    @Test
    void batchRefreshReportsAFailedRunToItsCaller() {
        // the log file cannot be written: a folder of that name is there
        assertThrows(Exception.class, () -> BatchRefresh.main(new String[] {"-u", "admin", "-pw", "admin", "-wh", "hrv",
                "-prod", "src/main/webapp", "-vprod", "/hrv", "-log", dir.toString()}));
    }
}

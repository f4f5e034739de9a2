package com.ralnoro.hrv;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.ExtensionContext.Namespace;

/**
 * Keeps the sample warehouse as committed: with {@code @ExtendWith(SampleFiles.class)} each test starts the program
 * on a copy taken of sample/, and afterwards admin and user are logged out and the copy is put back (logins rewrite
 * password attributes, the jobs write users, codes and options).
 */
public class SampleFiles implements BeforeEachCallback, AfterEachCallback {

    private static final Namespace NAMESPACE = Namespace.create(SampleFiles.class);

    @Override
    public void beforeEach(ExtensionContext context) throws Exception {
        context.getStore(NAMESPACE).put(Snapshot.class, new Snapshot());
        startProgram();
    }

    @Override
    public void afterEach(ExtensionContext context) throws Exception {
        HrvInfo.removeUser("admin");
        HrvInfo.removeUser("user");
        Snapshot snapshot = context.getStore(NAMESPACE).remove(Snapshot.class, Snapshot.class);
        if (snapshot != null) snapshot.restore();
    }

    /** The files and folders of sample/ as they were when it was taken. */
    private static class Snapshot {

        private final Path root = Paths.get("sample");
        private final Map<Path, byte[]> files = new HashMap<>();
        private final List<Path> dirs = new ArrayList<>();

        Snapshot() throws IOException {
            for (Path p : walk()) {
                if (Files.isDirectory(p)) dirs.add(p);
                else files.put(p, Files.readAllBytes(p));
            }
        }

        void restore() throws IOException {
            List<Path> now = walk();
            Collections.reverse(now);
            for (Path p : now) {
                if (Files.isDirectory(p)) {
                    if (!dirs.contains(p)) Files.delete(p);
                } else if (!files.containsKey(p)) {
                    Files.delete(p);
                } else if (!Arrays.equals(files.get(p), Files.readAllBytes(p))) {
                    Files.write(p, files.get(p));
                }
            }
            for (Map.Entry<Path, byte[]> e : files.entrySet()) {
                if (!Files.exists(e.getKey())) Files.write(e.getKey(), e.getValue());
            }
        }

        private List<Path> walk() throws IOException {
            try (Stream<Path> s = Files.walk(root)) {
                return s.sorted().collect(Collectors.toList());
            }
        }
    }

    /** Starts the program as the batch programs do, with fresh login and metadata-cache state. */
    static void startProgram() throws Exception {
        HrvInfo.getBatchInstance("src/main/webapp", "/hrv", null, null);
        HrvInfo.setGlobalValue("metahash", new java.util.Hashtable());
        HrvInfo.removeUser("admin");
        HrvInfo.removeUser("user");
    }

    /** A session as HrvInfo.getInstance sets one up: English labels, a browser type. */
    public static BatchSession session() {
        BatchSession s = new BatchSession();
        s.setAttribute("locale", java.util.Locale.US);
        s.setAttribute("browserType", "Unknown");
        return s;
    }
}

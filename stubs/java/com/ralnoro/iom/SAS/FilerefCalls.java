// Part of the host stand-in: filename statements keep the workspace's fileref assignments, which the
// FILEREF remote object answers (getPathname):
//   filename <ref> '<path>' | ('<path>' ...);   filename <ref> clear;
package com.ralnoro.iom.SAS;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FilerefCalls {
    private static final Map<Workspace, Map<String, String>> filerefs = new WeakHashMap<>();

    static {
        Workspace.on("filename", (ws, code) -> {
            String[] p = HostCalls.strip(code.trim().substring("filename".length())).trim().split("\\s+", 2);
            synchronized (filerefs) {
                Map<String, String> refs = filerefs.computeIfAbsent(ws, w -> new HashMap<>());
                if (p.length < 2 || p[1].trim().equalsIgnoreCase("clear")) refs.remove(p[0].toUpperCase());
                else refs.put(p[0].toUpperCase(), Workspace.unquote(p[1]));
            }
            return true;
        });
    }

    /** The path (or parenthesized list of paths) assigned to a fileref, or "" if it is not assigned. */
    public static String pathname(Workspace ws, String fileref) {
        synchronized (filerefs) {
            return filerefs.getOrDefault(ws, Map.of()).getOrDefault(fileref.trim().toUpperCase(), "");
        }
    }
}

// Stand-in for the outside library class com.ralnoro.io.FileList: the paths of the files in a folder that match wildcard patterns.
package com.ralnoro.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class FileList {
    private final ArrayList paths = new ArrayList();

    /**
     * Lists the files of a folder whose names match one of the patterns ("*.gif;*.jpg", case ignored),
     * in name order; with recurse, the subfolders too.
     */
    public FileList(String folder, String patterns, boolean recurse) {
        String[] parts = patterns.split(";");
        Pattern[] regexes = new Pattern[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String glob = Pattern.quote(parts[i].trim()).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
            regexes[i] = Pattern.compile(glob, Pattern.CASE_INSENSITIVE);
        }
        collect(new File(folder), regexes, recurse);
    }

    private void collect(File folder, Pattern[] regexes, boolean recurse) {
        File[] files = folder.listFiles();
        if (files == null)
            return;
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                if (recurse)
                    collect(files[i], regexes, recurse);
            }
            else {
                for (int j = 0; j < regexes.length; j++) {
                    if (regexes[j].matcher(files[i].getName()).matches()) {
                        paths.add(files[i].getPath());
                        break;
                    }
                }
            }
        }
    }

    /** The matching paths as Strings. */
    public Enumeration getItems() { return Collections.enumeration(paths); }
}

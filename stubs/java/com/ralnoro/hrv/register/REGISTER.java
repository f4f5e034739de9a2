// Part of the host stand-in: the servant of the REGISTER remote object (local name
// com.ralnoro.hrv.register.REGISTER), behind the tree's _tie_REGISTERInterface. It keeps the users'
// folders and metadata repositories (repos_<warehouse>) and describes the MDDBs, which here are
// plain cubes over one data set: numeric columns are measures (ANALYSIS), character columns
// dimension levels (ROWCOL), statistics SUM, N and AVG (the mean).
package com.ralnoro.hrv.register;

import com.ralnoro.collection.hlist.HList;
import com.ralnoro.hrv.register.corba.register.REGISTERInterfaceOperations;
import com.ralnoro.iom.SAS.Workspace;
import com.ralnoro.rmi.Servant;
import com.ralnoro.sasserver.dataset.DataFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

public class REGISTER extends Servant implements REGISTERInterfaceOperations {
    public REGISTER(Workspace workspace) { super(workspace); }

    public String description() { return "Registers user folders, metadata repositories and MDDBs"; }

    /** Makes folder directory in parent (and parent); answers the folder's path. */
    public String createUserDir(String parent, String directory) {
        File dir = new File(parent, directory);
        return dir.mkdirs() || dir.isDirectory() ? dir.getPath() : "Could not create " + dir.getPath() + ".";
    }

    /** Removes folder directory of parent with all it holds. */
    public String deleteUserDir(String parent, String directory) {
        File dir = new File(parent, directory);
        if (!dir.isDirectory()) return dir.getPath() + " does not exist.";
        try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir.getPath();
    }

    /** Registers the repository repos_<whkey> of a user's folder path; it must exist. */
    public String registerMetabase(String path, String whkey) {
        return new File(path, "repos_" + whkey).isDirectory() ? "Metabase has been registered" : "Repository registration unsuccessful.";
    }

    /** Registers data set mddb (LIB.MEMBER) as an MDDB of the user; answers its detail table, the data set itself. */
    public String registerMDDB(String userid, String mddb, String whkey) {
        return workspace.exists(mddb) ? mddb : "MDDB " + mddb + " does not exist.";
    }

    /** Lists ANALYSIS, ROWCOL and STATS of the MDDB data set sasdir (LIB.MEMBER). */
    public byte[] memList(String sasdir) {
        try {
            DataFile d = workspace.read(sasdir);
            HList analysis = new HList(), rowcol = new HList(), stats = new HList();
            for (int c = 0; c < d.names.size(); c++)
                (d.isNumeric(c) ? analysis : rowcol).addItem(d.names.get(c), -1, "");
            for (String s : new String[] {"SUM", "N", "AVG"})
                stats.addItem(s, -1, "");
            HList list = new HList();
            list.add(new com.ralnoro.collection.hlist.ListItem(analysis, "ANALYSIS"), -1);
            list.add(new com.ralnoro.collection.hlist.ListItem(rowcol, "ROWCOL"), -1);
            list.add(new com.ralnoro.collection.hlist.ListItem(stats, "STATS"), -1);
            return toBytes(list);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

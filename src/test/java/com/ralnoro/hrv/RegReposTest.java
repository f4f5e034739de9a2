/*
 * Deletes the repos_hrv folders of the sample users admin and user, runs the RegRepos command line
 * as admin on warehouse hrv, and expects each folder back as a directory.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** RegRepos registers each sample user's repository through the REGISTER remote object. */
@ExtendWith(SampleFiles.class)
class RegReposTest {

    @Test
    void createsEachUsersRepositoryFolder() throws Exception {
        File[] repos = {new File("sample/wh/Userdata/admin/repos_hrv"), new File("sample/wh/Userdata/user/repos_hrv")};
        // Deleting first makes the directory check below depend on this run of RegRepos.
        for (File r : repos) r.delete();
        RegRepos.main(new String[] {"-u", "admin", "-pw", "admin", "-wh", "hrv", "-prod", "src/main/webapp", "-vprod", "/hrv"});

        for (File r : repos) assertTrue(r.isDirectory(), r.getPath());
    }
}

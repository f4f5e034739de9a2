package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.ExtendWith;

/** Each test runs with admin logged in on the sample warehouse and a host connection, stopped afterwards. */
@ExtendWith(SampleFiles.class)
abstract class AdminSessionTest {

    HttpSession session;
    ConnectionInterface ci;

    @BeforeEach
    void start() throws Exception {
        session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        ci = ConnectionInterface.getInstance(session);
    }

    @AfterEach
    void end() throws Exception {
        ci.stop();
    }
}

/*
 * Starts the INTERVAL RMI server on a free loopback port and checks that Rocf hands back the
 * client proxy, whose call returns the server's answer.
 */
package com.ralnoro.hrv.interval;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/** The INTERVAL RMI server program on loopback, reached by its client proxy. */
class RemoteIntervalServerTest {

    @Test
    void clientGetsTheIntervalFromTheServer() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed again so the server can
        // bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        _rprxRemoteINTERVALServer.main(new String[] {String.valueOf(port)});

        Connection con = new Connection();
        Connection.setServerArchitecture(con, "RMI");
        con.setPort(port);
        INTERVALInterface interval = (INTERVALInterface) new Rocf().newInstance("com.ralnoro.hrv.interval.INTERVALInterface", con);
        assertEquals(_rprxRemoteINTERVALClient.class, interval.getClass());
        // 01JAN2001 to 01FEB2001 spans January's 31 days.
        assertEquals("31", interval.getInterval("01JAN2001", "01FEB2001"));
    }
}

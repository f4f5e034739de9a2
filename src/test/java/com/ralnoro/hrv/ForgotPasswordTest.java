package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import javax.mail.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** UserBean.forgotPW mails a new password through the SMTP host of config smtpmail; that password logs in. */
@ExtendWith(SampleFiles.class)
class ForgotPasswordTest {

    @Test
    void mailsANewPasswordToTheUser() throws Exception {
        // the sample user has the address user@localhost; set here too, so the test stands alone
        javax.servlet.http.HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        HrvInfo.getCodeBean(session).setUserAttributeValue("email", "user@localhost");
        HrvInfo.getCodeBean(session).writeUser();
        HrvInfo.removeUser("user");

        StringBuilder mail = new StringBuilder();
        try (ServerSocket sink = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread smtp = new Thread(() -> receive(sink, mail));
            smtp.start();
            // forgotPW sets only mail.smtp.host, so the mail would go to port 25; the default mail
            // session it asks for is made here first, with the sink's port.
            Properties props = new Properties();
            props.put("mail.smtp.host", HrvInfo.getConfigValue("smtpmail"));
            props.put("mail.smtp.port", String.valueOf(sink.getLocalPort()));
            Session.getDefaultInstance(props, null);

            String answer = new UserBean(SampleFiles.session()).forgotPW("user", "hrv", false);
            smtp.join(5000);
            assertEquals("&msg=Your password has been mailed to user@localhost", answer);
        }
        assertTrue(mail.indexOf("RCPT TO:<user@localhost>") >= 0, mail.toString());
        String label = "Your HR Vision password is: ";
        assertTrue(mail.indexOf(label) >= 0, mail.toString());
        String mailed = mail.substring(mail.indexOf(label) + label.length()).split("\n")[0];
        assertNotEquals("user", mailed);
        javax.servlet.http.HttpSession again = SampleFiles.session();
        HrvInfo.logIn(again, "hrv", "user", mailed);
        assertTrue(HrvInfo.isLoggedIn(again));
    }

    /** A loopback SMTP sink: answers one mail session and keeps what the client sends. */
    private static void receive(ServerSocket sink, StringBuilder mail) {
        try (Socket s = sink.accept();
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            out.print("220 sink\r\n");
            out.flush();
            boolean data = false;
            for (String line; (line = in.readLine()) != null; ) {
                mail.append(line).append('\n');
                if (data) {
                    if (line.equals(".")) {
                        data = false;
                        out.print("250 OK\r\n");
                    }
                } else if (line.startsWith("DATA")) {
                    data = true;
                    out.print("354 go on\r\n");
                } else if (line.startsWith("QUIT")) {
                    out.print("221 bye\r\n");
                    out.flush();
                    return;
                } else {
                    out.print("250 OK\r\n");
                }
                out.flush();
            }
        } catch (Exception e) {
            mail.append(e);
        }
    }
}

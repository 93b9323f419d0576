package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A bug report goes out with its attachment through MailSender to the SMTP server that the
 * settings name, here one on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class BugReportTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private GreenMail smtp;

    @Before
    public void startServer() {
        smtp = new GreenMail(ServerSetupTest.SMTP);
        smtp.start();
    }

    @After
    public void stopServer() {
        smtp.stop();
    }

    @Test
    public void reportIsMailedWithItsAttachment() throws Exception {
        SettingsStore.setSmtpHost(context, "127.0.0.1");
        SettingsStore.setSmtpPort(context, String.valueOf(ServerSetupTest.SMTP.getPort()));
        SettingsStore.setReportAddress(context, "reports@localhost");
        SettingsStore.setReportSender(context, "player@localhost");
        File database = File.createTempFile("channels", ".db");
        Files.write(database.toPath(), "rows".getBytes(StandardCharsets.UTF_8));

        BugReporter.sendDatabases("broken list", database);

        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        MimeMessage message = smtp.getReceivedMessages()[0];
        assertEquals("reports@localhost", message.getAllRecipients()[0].toString());
        MimeMultipart parts = (MimeMultipart) message.getContent();
        assertEquals(2, parts.getCount());
        assertEquals(database.getName(), parts.getBodyPart(1).getFileName());
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.io.FileOutputStream;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsDebug;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * A report sent from the debug settings (ActivitySettingsDebug, as the Debug card opens it) goes
 * out through MailSender to the SMTP server that the settings name, here one on this machine, and
 * names the user's e-mail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class BugReportTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private GreenMail smtp;

    @Before
    public void startServer() {
        smtp = new GreenMail(ServerSetupTest.SMTP);
        smtp.start();
        SettingsStore.setSmtpHost(context, "127.0.0.1");
        SettingsStore.setSmtpPort(context, String.valueOf(ServerSetupTest.SMTP.getPort()));
        SettingsStore.setReportAddress(context, "reports@localhost");
        SettingsStore.setReportSender(context, "player@localhost");
    }

    @After
    public void stopServer() {
        smtp.stop();
    }

    @Test
    public void reportIsMailedWithTheUsersEmail() throws Exception {

        // The start stores the device's Google account as the user's e-mail (ActivitySplash,
        // past the licence check, which a build made here does not pass); the debug screens
        // enable their send rows, and the row to change the e-mail, only once one is stored.
        SettingsStore.setAccountDebugEmail(context, "viewer@example.org");

        ActivitySettingsDebug debug = SettingsSteps.start(ActivitySettingsDebug.class, (Intent) null);
        SettingsSteps.click(debug, 10193);             // send the device's info

        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        MimeMessage message = smtp.getReceivedMessages()[0];
        assertEquals("reports@localhost", message.getAllRecipients()[0].toString());
        String body = GreenMailUtil.getBody(message);
        assertTrue(body, body.contains("Debug E-mail: viewer@example.org"));
    }

    @Test
    public void aSavedChannelLogIsOnlySaved() throws Exception {
        File log = FileStore.channelsLogFile();
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("One: loaded".getBytes());
        }

        ActivitySettingsDebug debug = SettingsSteps.start(ActivitySettingsDebug.class, (Intent) null);
        SettingsSteps.click(debug, 10197);             // the channel log
        SettingsSteps.click(debug, 1);                 // save it
        Host.settle();

        assertEquals(context.getString(R.string.toast_log_saved) + "\n" + log.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertFalse(smtp.waitForIncomingEmail(3000, 1));
    }
}

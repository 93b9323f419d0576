package app.settings;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends report mails with an optional attachment over SMTP. Server, port, login, password and
 * reply-to address are build settings (AppConfig2); without a server nothing is sent.
 */
public class MailSender {

    public interface SendCallback {
        void onSent(boolean success);
    }

    /**
     * Sends on a background thread and returns at once; callback, when given, gets the result
     * on that thread.
     */
    public static void send(String senderName, String[] recipients, String subject, String body,
                            File attachment, SendCallback callback) {
        new Thread(() -> {
            boolean success = sendNow(senderName, recipients, subject, body, attachment);
            if (callback != null) {
                callback.onSent(success);
            }
        }, "MailSender").start();
    }

    public static boolean sendNow(String senderName, String[] recipients, String subject, String body,
                                  File attachment) {
        String host = AppConfig2.getSmtpHost();
        if (TextUtils.isEmpty(host)) {
            Log.w("ANT:MailSender", "no smtp server set, mail not sent");
            return false;
        }
        String port = String.valueOf(AppConfig2.getSmtpPort());
        String login = AppConfig2.getLogsEmail();
        String password = AppConfig2.getMailPassword();

        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.starttls.enable", "true");
        // Port 465 takes SSL from the first byte instead of STARTTLS.
        props.put("mail.smtp.ssl.enable", String.valueOf("465".equals(port)));
        boolean auth = !TextUtils.isEmpty(login);
        props.put("mail.smtp.auth", String.valueOf(auth));

        Session session = auth
                ? Session.getInstance(props, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(login, password);
                    }
                })
                : Session.getInstance(props);
        try {
            MimeMessage message = new MimeMessage(session);
            String replyTo = AppConfig2.getLogsSenderEmail();
            message.setFrom(new InternetAddress(auth ? login : replyTo, senderName, "UTF-8"));
            if (!TextUtils.isEmpty(replyTo)) {
                message.setReplyTo(InternetAddress.parse(replyTo));
            }
            for (String recipient : recipients) {
                message.addRecipients(Message.RecipientType.TO, InternetAddress.parse(recipient));
            }
            message.setSubject(subject, "UTF-8");

            Multipart content = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            text.setText(body, "UTF-8");
            content.addBodyPart(text);
            if (attachment != null) {
                MimeBodyPart file = new MimeBodyPart();
                file.attachFile(attachment);
                content.addBodyPart(file);
            }
            message.setContent(content);

            Transport.send(message);
            return true;
        } catch (Exception e) {
            Log.e("ANT:MailSender", "mail not sent", e);
            return false;
        }
    }
}

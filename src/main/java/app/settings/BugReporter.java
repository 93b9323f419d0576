package app.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Builds diagnostic reports and mails them. Every send stores its report id under the app's
 * report-id key, so only the most recent id is kept.
 */
public class BugReporter {

	/**
	 * The id is the current epoch time in milliseconds, as decimal text. Two reports made in the
	 * same millisecond get the same id.
	 */
	public static String timestamp() {
		return Long.toString(System.currentTimeMillis());
	}

	public static String sendDatabases(String description, File file) {
		Context context = ApplicationBase.getContext();
		String reportId = timestamp();
		String tag = tagWithId("Databases", reportId);
		StringBuilder sb = buildReport(description, tag);

		MailSender.send("MediaBox", new String[] { AppConfig.getSmtpFromAddress() }, tag,
				sb.toString(), file, null);

		// Stored after send returns, and it overwrites the id of any earlier report.
		SettingsStore.putString(context, ApplicationBase.getReportIdKey(), reportId);

		return reportId;
	}

	public static String sendEngineLogs(String description, File file) {
		Context context = ApplicationBase.getContext();
		String reportId = timestamp();
		String tag = tagWithId("EngineLogs", reportId);
		StringBuilder sb = buildReport(description, tag);

		MailSender.send("MediaBox", new String[] { AppConfig.getSmtpFromAddress() }, tag,
				sb.toString(), file, null);

		SettingsStore.putString(context, ApplicationBase.getReportIdKey(), reportId);

		return reportId;
	}

	public static String sendChannels(String description, File file) {
		Context context = ApplicationBase.getContext();
		String reportId = timestamp();
		String tag = tagWithId("Channels", reportId);
		StringBuilder sb = buildReport(description, tag);

		MailSender.send("MediaBox", new String[] { AppConfig.getSmtpFromAddress() }, tag,
				sb.toString(), file, null);

		SettingsStore.putString(context, ApplicationBase.getReportIdKey(), reportId);

		return reportId;
	}

	public static String sendLogcat(boolean auto, String description, MailSender.SendCallback callback) {
		Context context = ApplicationBase.getContext();
		String reportId = timestamp();

		String tag = auto ? "Auto-Logcat" : "User report";
		// tagWithId("", id) starts with a space, so the tag reads like "User report * 12345".
		tag += tagWithId("", reportId);

		// When auto is true, description must be non-null. ANR reports are not marked as crashing.
		if (auto && !description.equals("ANR")) {
			tag += ": CRASHING ";
		}

		// The tag line goes into the body only if description is non-empty.
		StringBuilder sb = buildReport(description, tag);
		sb.append("\n");
		sb.append("\n");

		String logcat = ApplicationBase.getLogcat(context);
		sb.append("Logcat: ");
		sb.append("\n");
		sb.append(logcat);

		MailSender.send("MediaBox", new String[] { AppConfig.getSmtpFromAddress() }, tag,
				sb.toString(), null, callback);

		SettingsStore.putString(context, ApplicationBase.getReportIdKey(), reportId);

		return reportId;
	}

	/**
	 * For example, ("Channels", "123") gives "Channels * 123".
	 */
	static public String tagWithId(String msg, String id) {
		return msg + " * " + id;
	}

	/**
	 * Each optional contact or debug line appears only when its value is non-empty. The device,
	 * settings and build sections always follow, in this order.
	 */
	static public StringBuilder buildReport(String description, String tag) {
		Context context = ApplicationBase.getContext();
		StringBuilder sb = new StringBuilder();

		if (!TextUtils.isEmpty(description)) {
			sb.append(tag).append(": ").append(description).append("\n");
		}

		String email = SettingsStore.getString(context, "email", "");
		if (!TextUtils.isEmpty(email)) {
			sb.append("Указанный E-mail: ").append(email).append("\n");
		}

		String tg = SettingsStore.getString(context, "telegram", "");
		if (!TextUtils.isEmpty(tg)) {
			sb.append("Указанный Telegram: ").append(tg).append("\n");
		}

		if (!TextUtils.isEmpty(SettingsStore.getDebugEmail(context))) {
			sb.append("Debug E-mail: ").append(SettingsStore.getDebugEmail(context)).append("\n");
		}

		if (!TextUtils.isEmpty(SettingsStore.getDebugTelegram(context))) {
			sb.append("Debug Telegram: ").append(SettingsStore.getDebugTelegram(context)).append("\n");
		}

		if (!TextUtils.isEmpty(SettingsStore.getDebugName(context))) {
			sb.append("Debug Имя: ").append(SettingsStore.getDebugName(context)).append("\n");
		}

		sb.append(accountsInfo());

		String playerName = SettingsStore.getMediaPlayer(context).getFullNameMediaPlayer(context);
		if (!TextUtils.isEmpty(playerName)) {
			sb.append("Player: ").append(playerName).append("\n");
		}

		List<Pair<String, String>> pairList = DeviceInfo.getAllInfo(context);
		for (Pair<String, String> extraInfo : pairList) {
			// Every pair starts on a new line, so the list begins right after the accounts and
			// player lines.
			sb.append("\n").append(extraInfo.first).append(": ").append(extraInfo.second);
		}

		sb.append("\n");
		sb.append("AndroidTV: ").append(DeviceInfo.isAndroidTv(context) ? "Да" : "Нет").append("\n");
		sb.append("Android version: ").append(DeviceInfo.getAndroidVersionName()).append("\n");
		sb.append("Launcher").append(DeviceInfo.isLauncherDefault(context)).append("\n");
		sb.append("Density: ").append(DeviceInfo.getDensityName(context)).append("\n");
		sb.append("X-Factor: ").append(Float.toString(context.getResources().getDisplayMetrics().density)).append("\n");
		sb.append("Screen size: ").append(DeviceInfo.getScreenSize()).append("\n");

		sb.append("SoftSound Enabled: ").append(SettingsStore.isSoftSoundEnabled(context) ? "Да" : "Нет").append("\n");
		sb.append("AC3 support on device: ").append(DeviceInfo.isAc3Supported() ? "Да" : "Нет").append("\n");

		sb.append("Debug message enabled: ").append(SettingsStore.isDebugMessageEnabled(context) ? "Да" : "Нет")
				.append("\n");
		sb.append("Logging player enabled: ").append(SettingsStore.isPlayerLoggingEnabled(context) ? "Да" : "Нет")
				.append("\n");

		// The answer is inverted: "Да" means the app is not on external storage.
		sb.append("Installed in internal memory: ").append(DeviceInfo.isOnExternalStorage(context) ? "Нет" : "Да")
				.append("\n");

		sb.append("\n").append("Limits: ").append("\n");
		sb.append("VoiceSearch disable: " + AppConfig.getVoiceSearchDisabled()).append("\n");
		sb.append("Players disable: " + AppConfig.getPlayersDisabled()).append("\n");

		sb.append("\n");

		sb.append("Full build info:").append("\n");
		sb.append(DeviceInfo.getBuildInfoText());

		return sb;

	}

	/**
	 * Lists only the four account types checked here. Each line gets a per-type counter suffix in
	 * the order found, such as _1 and _2. The map is keyed by the type exactly as reported, so
	 * case variants of one type are counted separately. If anything throws, the text built so far
	 * is returned.
	 */
	public static StringBuilder accountsInfo() {
		Context context = ApplicationBase.getContext();
		StringBuilder results = new StringBuilder();
		try {
			AccountManager am = AccountManager.get(context);
			Account[] accounts = am.getAccounts();

			if (accounts != null && accounts.length > 0) {
				results.append("Account :");
				results.append("\n");

				HashMap<String, Integer> map = new HashMap<>();

				for (Account account : accounts) {
					if (account.type.equalsIgnoreCase("com.google")
							|| account.type.equalsIgnoreCase("com.amazon.account")
							|| account.type.equalsIgnoreCase("com.xiaomi")
							|| account.type.equalsIgnoreCase("org.telegram.messenger")) {
						Integer count = map.get(account.type);
						if (count != null)
							++count;
						else
							count = 1;

						map.put(account.type, count);

						results.append(account.name).append(" (").append(account.type).append(")_")
								.append(count.toString()).append("\n");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return results;
	}

	/**
	 * Returns null, after a toast, when player logging is off or the logs directory is missing or
	 * empty. Any older zip is deleted before the new one is built.
	 */
	static public File zipLogcat(Context context) {

		if (!SettingsStore.isPlayerLoggingEnabled(context)) {
			ToastUtils.showToast(context, R.string.toast_logcat_zip_notenable);
			return null;
		}

		File logsDir = FileStore.getLogsDir();

		if (!logsDir.exists()) {
			ToastUtils.showToast(context, R.string.toast_logcat_zip_empty);
			return null;
		}

		File[] files = logsDir.listFiles();
		if (null == files || 0 == files.length) {
			ToastUtils.showToast(context, R.string.toast_logcat_zip_empty);
			return null;
		}

		File zipFile = FileStore.getZipFile();
		if (zipFile.exists()) {
			zipFile.delete();
		}

		File logcat = writeLogcatFile(ApplicationBase.getContext(), false);
		try {
			// exec returns without waiting for logcat to finish, so this short pause gives the
			// dump time to be written before zipping.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (ArchiveUtils.zipFolder(logsDir.getAbsolutePath()+"/", zipFile.getAbsolutePath(), logcat))
			return zipFile;
		else
			return null;
	}

	/**
	 * Spaces in the model name become hyphens, so "Box X1" appears as "Box-X1" in the file name.
	 * The date part uses the dd-MM-yyyy-HH-mm pattern.
	 */
	static public File writeLogcatFile(Context context, boolean toast) {

		String date = TimeFormat.format(System.currentTimeMillis(), "dd-MM-yyyy-HH-mm");
		File logcatFile = FileStore.getLogFile("MediaBox".concat("_")
				.concat("Home.ATVCenter")
				.concat("_")
				.concat("2.8.209_(DAILY)")
				.concat("_API").concat(String.valueOf(Build.VERSION.SDK_INT))
				.concat("_").concat(Build.MODEL.replace(" ", "-"))
				.concat("_").concat(date).concat(".logcat"));
		if (logcatFile == null) {
			if (toast)
				ToastUtils.showToast(context, R.string.logcat_error);
			return null;
		}

		// -d dumps the current buffer and exits, and -f writes it to the file. The file is
		// returned once the process has started, not once it has finished.
		String cmds = "logcat -d -f " + logcatFile.getAbsolutePath();

		try {
			Runtime.getRuntime().exec(cmds);
			if (toast)
				ToastUtils.showToast(context, context.getString(R.string.logcat_build).concat(
						logcatFile.getAbsolutePath()));
		} catch (IOException e) {
			e.printStackTrace();

			if (toast)
				ToastUtils.showToast(context, R.string.logcat_error);
			return null;
		}

		return logcatFile;
	}

	/**
	 * EPG work is cancelled and both databases are closed so their files stay unchanged while they
	 * are archived. They are reopened whether or not archiving succeeded.
	 */
	static public File exportDatabases(Context context) {

		File file = FileStore.getDatabaseCopyFile();

		if (file.exists()) {
			file.delete();
		}

		File tmpBase = new File("/data/data/team.halvatv.android.stb.home.atvcenter.daily/databases/base.db");
		File tmpEpg = new File("/data/data/team.halvatv.android.stb.home.atvcenter.daily/databases/epg.db");

		EpgCheckerWork.cancel();

		// Databases are closed while their files are archived and reopened afterwards
		BaseDbHelper.closeDb(context);
		EpgDatabase.closeDatabase(context);

		boolean success = ArchiveUtils.zipFiles(file.getAbsolutePath(), tmpBase, tmpEpg);

		BaseDbHelper.openDb(context);
		EpgDatabase.enableWal(context);

		if (!success)
			return null;

		return file;
	}

	public static String sendDeviceInfo() {
		Context context = ApplicationBase.getContext();

		String reportId = timestamp();
		String tag = "DeviceInfo" + tagWithId("", reportId);

		// The description is always "DeviceInfo", so the tag line is always present.
		StringBuilder sb = buildReport("DeviceInfo", tag);
		sb.append("\n");
		sb.append("\n");
		sb.append(DeviceInfo.getNetworkInfoText(context));

		MailSender.send("MediaBox", new String[] {AppConfig.getSmtpFromAddress() }, tag,
																	sb.toString(), null, null);

		SettingsStore.putString(context, ApplicationBase.getReportIdKey(), reportId);
		return reportId;
	}

}

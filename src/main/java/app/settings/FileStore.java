/*
 * Resolves and manages the app's files. Some live in a cache directory, chosen per API level, with
 * subfolders made on demand; others sit under a fixed folder on external storage. It reads and
 * writes text sources, keeps M3U playlist files built from Channel2 entries, and keeps two XML
 * usage logs for apps and channels that collect one day of entries. Every path helper builds on
 * cacheDir or externalFile. The save*Log methods first call the matching load*Log, which either
 * appends an entry before the closing tag or starts a new document. The whole file is then
 * rewritten.
 */
package app.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import team.anterra.player.ApplicationBase;

public class FileStore {

    /**
     * Sits directly in the cache root; clearAll deletes it.
     */
    public static String autoupdateApkName = "autoupdate_cloud.apk";
    public static String apkFolder = "apk/";
    public static String sourcesFolder = "sources/";
    public static String cloudSourcesFolder = "cloud_sources/";
    public static String manualSourcesFolder = "manual_sources/";
    public static String buildSourcesFolder = "build_sources/";
    /**
     * Nested inside the sources folder, so wiping the sources directory also affects picon paths.
     */
    public static String piconsFolder = "sources/picons/";
    public static String logcatFolder = "Logcat";
    public static String downloadedFolder = "Downloaded";
    public static String logTag = "AppFiles";
    /**
     * The same value as logTag; both name the log tag.
     */
    public static String TAG = logTag;
    public static String savedAppsFolder = "SavedApps";
    public static String savedEpgsFolder = "SavedEPGs";
    public static String savedPlaylistsFolder = "SavedPlaylists";

    /**
     * Relative to the external storage root; externalFile appends an optional subfolder and then
     * the file name.
     */
    public static String externalBasePath() {
        return "SampleTV/Launcher/";
    }

    /**
     * On API 23 and below with mounted external storage the external cache is used; on any later
     * API the internal cache is always used. Every cache-based path in this class follows this
     * choice.
     */
    public static File cacheDir() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return ApplicationBase.getAppContext().getExternalCacheDir();
        } else {
            return ApplicationBase.getAppContext().getCacheDir();
        }
    }

    /**
     * An empty folder argument puts the file straight in the external base folder.
     */
    public static File engineZipFile() {
        return externalFile("", "engine.zip");
    }

    public static File epgXmlFile() {
        return new File(cacheDir(), "epg.xml");
    }

    /**
     * Concatenation turns a null id into the name "picon_null" rather than failing.
     */
    public static File piconFile(Long channelId) {
        return new File(cacheDir(), piconsFolder + "picon_" + channelId);
    }


    public static File baseChannelsFile() {
        return new File(cacheDir(), "basech.xml");
    }

    /**
     * Calling this creates the sources or build_sources folder as a side effect. Any exception
     * gives null, which sourceExists checks for.
     */
    public static File sourceFile(String sourceName) {
        Log.i(logTag, "GET " + sourceName);
        File file = null;
        try {
            file = sourcesDir();
            // The name match ignores case, so "BUILD_LIST_CHANNELS.TXT" also goes to the
            // build_sources folder.
            if (sourceName.equalsIgnoreCase("build_list_channels.txt")) {
                file = buildSourcesDir();
            }
            file = new File(file, sourceName);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }


    /**
     * mkdir makes only this one level and ignores its result, so it relies on the cache directory
     * already existing.
     */
    public static File manualSourcesDir() {
        File parent = cacheDir();
        File file = new File(parent, manualSourcesFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static File cloudSourcesDir() {
        File parent = cacheDir();
        File file = new File(parent, cloudSourcesFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }


    public static File autoupdateApkFile() {
        return new File(cacheDir(), autoupdateApkName);
    }

    public static File apkDir() {
        File parent = cacheDir();
        File file = new File(parent, apkFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static File sourcesDir() {
        File parent = cacheDir();
        File file = new File(parent, sourcesFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static File dbBackupFile() {
        return externalFile("", "db_backup.zip");
    }

    public static File logcatFile(String filename) {
        return externalFile(logcatFolder, filename);
    }

    public static File logcatDir() {
        return externalFile(logcatFolder, "");
    }

    public static File mediaEngineLogsDir() {
        return externalFile("MediaEngineLogs", "");
    }

    public static File getLogsDir() {
        return mediaEngineLogsDir();
    }

    public static File getZipFile() {
        return engineZipFile();
    }

    public static File getLogFile(String filename) {
        return logcatFile(filename);
    }

    public static File getDatabaseCopyFile() {
        return dbBackupFile();
    }

    public static File savedAppFile(String filename) {
        return externalFile(savedAppsFolder, filename);
    }

    public static File savedEpgFile(String filename) {
        return externalFile(savedEpgsFolder, filename);
    }

    public static File savedPlaylistFile(String filename) {
        return externalFile(savedPlaylistsFolder, filename);
    }

    /**
     * Points at the "events" SharedPreferences XML, in the shared_prefs folder next to the app's
     * files directory. Any exception while building the path gives null.
     */
    public static File eventsPrefsFile() {
        try {
            String filename = "events";
            String filePath = ApplicationBase.getAppContext().getFilesDir()
                    .getParentFile().getAbsolutePath()
                    .concat("/shared_prefs/").concat(filename).concat(".xml");
            return new File(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File appsLogFile() {
        File parent = cacheDir();
        return new File(parent, "apps.log");
    }

    public static File channelsLogFile() {
        File parent = cacheDir();
        return new File(parent, "channels.log");
    }

    public static File buildSourcesDir() {
        File parent = cacheDir();
        File file = new File(parent, buildSourcesFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static File epgGzFile() {
        return new File(cacheDir(), "epg.gz");
    }

    public static File downloadedDir() {
        return externalFile(downloadedFolder, "");
    }

    public static File downloadedFile(String filename) {
        return externalFile(downloadedFolder, filename);
    }

    /**
     * Creates the target folder on every call. An empty filename makes java.io.File resolve to the
     * folder itself, which logcatDir and downloadedDir rely on. Returns null if any step throws.
     */
    public static File externalFile(String folder, String filename) {
        File filePath = null;
        try {
            String baseName = externalBasePath();
            // Example: folder "Logcat" gives the base path with "/Logcat" appended, and
            // java.io.File collapses the doubled separator.
            if (!TextUtils.isEmpty(folder)) {
                baseName = baseName.concat("/").concat(folder);
            }

            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                    baseName);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            filePath = new File(mediaStorageDir.getAbsolutePath(), filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Takes a full path, unlike sourceExists, which takes a name inside the sources folders.
     */
    public static boolean fileExists(String filename) {
        Log.i(logTag, "GET " + filename);
        boolean res = false;
        try {
            File file = new File(filename);
            res = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean sourceExists(String sourceName) {
        Log.i(logTag, "GET " + sourceName);
        boolean res = false;
        try {
            File file = sourceFile(sourceName);
            if (file != null){
                res = file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Deletes the old copy first, then writes with the platform default charset. Only IOException
     * is caught, so other runtime errors reach the caller.
     */
    public static void saveSource(String sourceName, String sourceText) {
        try {
            // deleteSource always looks in the sources folder, even for names that are written to
            // build_sources below.
            deleteSource(sourceName);
            Log.i(logTag, "SAVE " + sourceName);

            File file = sourcesDir();
            if (sourceName.equalsIgnoreCase("build_list_channels.txt")) {
                file = buildSourcesDir();
            }
            file = new File(file, sourceName);
            // The stream is closed through the Writer in try-with-resources, which also flushes
            // the text.
            FileOutputStream fos = new FileOutputStream(file);
            try (Writer writer = new OutputStreamWriter(fos)) {
                writer.write(sourceText);
            }
            Log.i(logTag, "SAVE SUCCESS " + file.getCanonicalPath());
        } catch (IOException ioex) {
            ioex.printStackTrace();
            Log.e(logTag, "SAVE ERROR " + sourceName);
        }
    }

    /**
     * Returns null on any IOException, including a missing file, and "" for an empty file.
     */
    public static String loadFile(File file) {
        Log.i(logTag, "LOAD " + file.getName());
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isReader = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isReader);
            String text;
            StringBuilder sb = new StringBuilder();
            while ((text = br.readLine()) != null) {
                // Every line, including the last one, ends with '\n', so the result always ends in
                // a newline and CRLF endings become LF.
                sb.append(text).append('\n');
            }
            br.close();
            Log.i(logTag, "LOAD SUCCESS " + file.getName());
            return sb.toString();
        } catch (IOException ioex) {
            Log.i(logTag, "LOAD ERROR " + file.getName());
            return null;
        }
    }

    /**
     * Always reads from the sources folder, so build_list_channels.txt is not found here.
     */
    public static String loadSource(String sourceName) {
        Log.i(logTag, "LOAD " + sourceName);
        try {
            File file = sourcesDir();
            file = new File(sourcesDir(), sourceName);
            return loadFile(file);
        } catch (Exception e) {
            Log.i(logTag, "LOAD ERROR " + sourceName);
            return null;
        }
    }

    /**
     * The result of delete is ignored, so the success message is logged even when no file existed.
     */
    public static void deleteSource(String sourceName) {
        Log.i(logTag, "DEL " + sourceName);
        try {
            File file = sourcesDir();
            file = new File(file, sourceName);
            file.delete();
            Log.i(logTag, "DEL SUCCESS " + sourceName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "DEL ERROR " + sourceName);
        }
    }

    public static void deleteFile(String sourceName) {
        deleteSource(sourceName);
    }

    public static void deleteWithPrefix(String prefix) {
        Log.i(logTag, "DEL start with - " + prefix);
        try {
            // listFiles gives null if the folder cannot be listed; the exception that follows is
            // caught and logged as an error.
            File[] files = sourcesDir().listFiles();
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.startsWith(prefix)) {
                    file.delete();
                }
            }
            Log.i(logTag, "DEL SUCCESS  start with - " + prefix);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "DEL ERROR  start with - " + prefix);
        }
    }

    /**
     * Runtime permissions apply only above API 22. The answer arrives in the activity's permission
     * callback under requestCode, and nothing is requested when the permission is already granted.
     */
    public static void requestStoragePermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            }
        }
    }

    /**
     * Runs in order and stops at the first exception, so a failure skips every later step, the
     * branding reset included.
     */
    public static void clearAll(Context context) {
        try {
            ImageLoader.clearCache();
            AndroidUtils.deleteFile(epgGzFile());
            AndroidUtils.deleteFile(epgXmlFile());
            AndroidUtils.deleteFile(autoupdateApkFile());
            AndroidUtils.deleteFile(sourcesDir());
            AndroidUtils.deleteFile(buildSourcesDir());
            AndroidUtils.deleteFile(manualSourcesDir());
            AndroidUtils.deleteFile(engineZipFile());
            AndroidUtils.deleteRecursively(logcatDir());
            AndroidUtils.deleteRecursively(mediaEngineLogsDir());
            AndroidUtils.deleteRecursively(apkDir());
            // The cache root is removed last, after the named files and subfolders inside it.
            AndroidUtils.deleteRecursively(cacheDir());
            BrandingConfig.clearBranding(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one channel to SavedPlaylists/custom_pl_<id>.m3u; for example, id 7 gives
     * custom_pl_7.m3u. Returns false for a null channel, a duplicate or a write error.
     */
    public static boolean addToPlaylist(Long playlistId, Channel2 channel) {
        if (channel != null) {
            File newListFile = savedPlaylistFile("custom_pl_" + playlistId + ".m3u");
            String listText = loadFile(newListFile);
            try {
                // A missing or empty file starts from the "#EXTM3U \n" header. A channel counts as
                // a duplicate when its MRL and its name each appear anywhere in the text, even in
                // different entries.
                if (TextUtils.isEmpty(listText)) {
                    listText = "#EXTM3U" + " " + "\n";
                }else if(listText.contains(channel.getMrl()) && listText.contains(channel.getName())){
                    Log.e(logTag, "SAVE ERROR" + " Channel is exist");
                    return false;
                }
                String channelPl = channel.getPlaylistEntry(ApplicationBase.getAppContext());

                // A blank entry is not appended, but the file is still rewritten and true is
                // returned.
                if (!channelPl.trim().isEmpty()){
                    listText = listText + channelPl ;
                }

                FileOutputStream fos = new FileOutputStream(newListFile);
                try (Writer writer = new OutputStreamWriter(fos)) {
                    writer.write(listText);
                }
                Log.i(logTag, "SAVE SUCCESS" + " Channel " + newListFile.getPath());
                return true;
            } catch (IOException ioex) {
                ioex.printStackTrace();
                Log.e(logTag, "SAVE ERROR" + " Channel " + newListFile.getPath());
                return false;
            }
        } else {
            Log.e(logTag, "SAVE ERROR" + " Channel is null ");
            return false;
        }
    }

    /**
     * Rebuilds the playlist without the entries for this channel. A missing or empty file returns
     * false and writes nothing.
     */
    public static boolean removeFromPlaylist(Long playlistId, Channel2 channel) {
        if (channel != null) {
            File newListFile = savedPlaylistFile("custom_pl_" + playlistId + ".m3u");
            String listText = loadFile(newListFile);
            // The separator is "#EXTINF:0 ", with "#EXTGRP:<first group>\n" in front when the
            // channel has groups. Entries written under a different group prefix do not split
            // here.
            String parceText = "";
            if (!channel.getGroups().isEmpty()) {
                parceText = "#EXTGRP:" + channel.getGroups().get(0) + "\n";
            }
            parceText = parceText + "#EXTINF:0 ";
            try {
                if (!TextUtils.isEmpty(listText)) {

                    // String.split treats the separator as a regular expression. Every piece after
                    // the first has lost its separator, and the first piece holds the header.
                    String[] playlistList = listText.split(parceText);
                    StringBuilder parsedListText = new StringBuilder();
                    for (int i = 0; i < playlistList.length; i++) {
                        String channelItem = playlistList[i];
                        if (!channelItem.contains("," + channel.getName() + "\n" + channel.getMrl())) {
                            // Kept pieces after the first get their separator back, so the header
                            // piece is written without one.
                            if (i > 0) {
                                parsedListText.append(parceText);
                            }
                            parsedListText.append(channelItem);
                        }
                    }
                    listText = parsedListText.toString();
                } else {
                    return false;
                }
                FileOutputStream fos = new FileOutputStream(newListFile);
                try (Writer writer = new OutputStreamWriter(fos)) {
                    writer.write(listText);
                }
                Log.i(logTag, "REMOVE SUCCESS" + " Channel " + newListFile.getPath());
                return true;
            } catch (IOException ioex) {
                ioex.printStackTrace();
                Log.e(logTag, "REMOVE ERROR" + " Channel " + newListFile.getPath());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Always overwrites any existing file of that id with just the header, and returns the path
     * even if the write failed.
     */
    public static String createPlaylistFile(Long playlistId) {
        String plText = "#EXTM3U" + " " + "\n";
        File newListFile = savedPlaylistFile("custom_pl_" + playlistId + ".m3u");
        try {
            newListFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            FileOutputStream fos = new FileOutputStream(newListFile);
            try (Writer writer = new OutputStreamWriter(fos)) {
                writer.write(plText);
            }
            Log.i(logTag, "SAVE SUCCESS" + " Playlist " + newListFile.getPath());
        } catch (IOException ioex) {
            ioex.printStackTrace();
            Log.e(logTag, "SAVE ERROR" + " Playlist " + newListFile.getPath());
        }
        return newListFile.getPath();
    }

    /**
     * Rebuilds the whole playlist file from the channels currently held in ChannelListLiveData for
     * this id. Returns true only after a successful write.
     */
    public static boolean savePlaylistFromChannels(Long playlistId) {
        File newListFile = savedPlaylistFile("custom_pl_" + playlistId + ".m3u");
        String plText = "#EXTM3U" + " " + "\n";
        StringBuilder playlistString;
        playlistString = new StringBuilder(plText);
        ArrayList<Channel2> channelList = ChannelListLiveData.getInstance().getChannelsByPlaylist(playlistId.toString());
        // An empty channel list returns false and leaves any existing file untouched.
        if (!channelList.isEmpty()) {
            for (Channel2 channel : channelList) {
                String channelPlaylistLine = channel.getPlaylistEntry(ApplicationBase.getAppContext());
                if (!channelPlaylistLine.trim().isEmpty()){
                    playlistString.append(channelPlaylistLine);
                }
            }
            if (!TextUtils.isEmpty(playlistString.toString())) {
                try {
                    FileOutputStream fos = new FileOutputStream(newListFile);
                    try (Writer writer = new OutputStreamWriter(fos)) {
                        writer.write(playlistString.toString());
                    }
                    Log.i(logTag, "SAVE SUCCESS" + " Channel " + newListFile.getPath());
                    return true;
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                    Log.e(logTag, "SAVE ERROR" + " Channel " + newListFile.getPath());
                }
            }else {
                Log.e(logTag, "SAVE ERROR" + " Playlist text is" + " null ");
            }
        }else {
            Log.e(logTag, "SAVE ERROR" + " Playlist is" + " empty ");
        }
        return false;
    }

    /**
     * Rewrites the whole apps log. When the log exists, the text comes from loadAppLog; a new
     * one-entry document is used when the file is missing or that text is empty.
     */
    public static void saveAppLog(AppItem app, Context context) {
        String xmlStat;
        String logPath = appsLogFile().toString();

        File myFile = new File(logPath);
        if (myFile.exists()) {
            xmlStat = loadAppLog(app, context);
            if (xmlStat.isEmpty()) {
                xmlStat = appLogXml(app, context);
            }
        } else {
            xmlStat = appLogXml(app, context);
        }


        try {
            FileOutputStream fos = new FileOutputStream(myFile);
            try (Writer writer = new OutputStreamWriter(fos)) {
                writer.write(xmlStat);
            }
            Log.i(logTag, "SAVE SUCCESS LOG App");
        } catch (IOException ioex) {
            ioex.printStackTrace();
            Log.e(logTag, "SAVE ERROR LOG App");
        }
    }


    /**
     * Returns the log text with one new entry for this app added before the closing "</Stat>"
     * line. A new document is returned on any IOException, on a "<User><Id>+" line, or when the
     * first entry is not from today.
     */
    public static String loadAppLog(AppItem app, Context context) {
        String xmlStat = "";
        boolean isNewDate = true;
        String logPath = appsLogFile().toString();
        try {

            FileInputStream fis = new FileInputStream(logPath);
            InputStreamReader isReader = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isReader);
            String text;
            StringBuilder sb = new StringBuilder();
            while ((text = br.readLine()) != null) {
                // A log without a valid user id or from another day is started over
                if (text.contains("<User><Id>+")) {
                    br.close();
                    xmlStat = appLogXml(app, context);
                    return xmlStat;
                }
                // Only the first "<Data><From>" line is checked, against today's date in
                // yyyy-MM-dd form from ApplicationBase.getCurrentTime. The log is kept only if
                // that entry's From value starts with that date.
                if (text.contains("<Data><From>") && isNewDate) {
                    isNewDate = false;
                    String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(ApplicationBase.getCurrentTime());
                    if (!text.contains("<Data><From>" + currentDate)) {
                        br.close();
                        xmlStat = appLogXml(app, context);
                        return xmlStat;
                    }
                }

                // The closing tag is matched only when it stands alone on a line, and it is
                // written with no trailing newline. A log without such a line gets no new entry.
                if (text.equals("</Stat>")) {
                    sb.append("<Data><From>");
                    sb.append(app.from);
                    sb.append("</From><To>").append(app.flags).append("</To><Mrl>");
                    sb.append(app.getMrl());
                    sb.append("</Mrl><Name>").append(app.getName(context)).append("</Name></Data>");
                    sb.append('\n');
                    sb.append(text);
                } else {
                    sb.append(text).append('\n');
                }
            }
            br.close();
            Log.i(logTag, "LOAD SUCCESS LOG CHANNELS");
            return sb.toString();
        } catch (IOException e) {
            Log.i(logTag, "LOAD ERROR LOG CHANNELS");
            xmlStat = appLogXml(app, context);
            return xmlStat;
        }
    }

    /**
     * Builds a new log document: the XML header, the device Wi-Fi MAC address as the user id, and
     * one Data entry with the app's from, flags, MRL and name.
     */
    public static String appLogXml(AppItem app, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        sb.append("<Stat>\n");
        sb.append("<User><Id>").append(DeviceInfo.getWifiMacAddress(context)).append("</Id></User>\n");
        sb.append("<Data><From>").append(app.from).append("</From><To>").append(app.flags).append("</To><Mrl>").append(app.getMrl()).append("</Mrl><Name>").append(app.getName(context)).append("</Name></Data>\n");

        sb.append("</Stat>");
        return sb.toString();
    }

    /**
     * Does the same as saveAppLog for channels, writing the channels log and using the channel's
     * from and to values.
     */
    public static void saveChannelLog(Channel2 channel, Context context) {
        String xmlStat;
        File myFile = channelsLogFile();
        if (myFile.exists()) {
            xmlStat = loadChannelLog(channel, context);
            if (xmlStat.isEmpty()) {
                xmlStat = channelLogXml(channel, context);
            }
        } else {
            xmlStat = channelLogXml(channel, context);
        }
        try {
            FileOutputStream fos = new FileOutputStream(myFile);
            try (Writer writer = new OutputStreamWriter(fos)) {
                writer.write(xmlStat);
            }
            Log.i(logTag, "SAVE SUCCESS LOG CHANNELS");
        } catch (IOException ioex) {
            ioex.printStackTrace();
            Log.e(logTag, "SAVE ERROR LOG CHANNELS");
        }
    }

    /**
     * Follows the same rules as loadAppLog: the "<User><Id>+" line or a first entry not from today
     * starts a new document, and otherwise one entry goes in before "</Stat>".
     */
    public static String loadChannelLog(Channel2 channel, Context context) {
        String xmlStat = "";
        boolean isNewDate = true;
        try {

            FileInputStream fis = new FileInputStream(channelsLogFile());
            InputStreamReader isReader = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isReader);
            String text;
            StringBuilder sb = new StringBuilder();
            while ((text = br.readLine()) != null) {
                // A log without a valid user id or from another day is started over
                if (text.contains("<User><Id>+")) {
                    br.close();
                    xmlStat = channelLogXml(channel, context);
                    return xmlStat;
                }
                if (text.contains("<Data><From>") && isNewDate) {
                    isNewDate = false;
                    String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(ApplicationBase.getCurrentTime());
                    if (!text.contains("<Data><From>" + currentDate)) {
                        br.close();
                        xmlStat = channelLogXml(channel, context);
                        return xmlStat;
                    }
                }

                if (text.equals("</Stat>")) {
                    sb.append("<Data><From>");
                    sb.append(channel.from);
                    sb.append("</From><To>").append(channel.to).append("</To><Mrl>");
                    sb.append(channel.getMrl());
                    sb.append("</Mrl><Name>").append(channel.getName()).append("</Name></Data>");
                    sb.append('\n');
                    sb.append(text);
                } else {
                    sb.append(text).append('\n');
                }
            }
            br.close();
            Log.i(logTag, "LOAD SUCCESS LOG CHANNELS");
            return sb.toString();
        } catch (IOException e) {
            Log.i(logTag, "LOAD ERROR LOG CHANNELS");
            xmlStat = channelLogXml(channel, context);
            return xmlStat;
        }
    }

    /**
     * Builds the same layout as appLogXml, but the To element holds the channel's to value.
     */
    public static String channelLogXml(Channel2 channel, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        sb.append("<Stat>\n");
        sb.append("<User><Id>").append(DeviceInfo.getWifiMacAddress(context)).append("</Id></User>\n");
        sb.append("<Data><From>").append(channel.from).append("</From><To>").append(channel.to).append("</To><Mrl>").append(channel.getMrl()).append("</Mrl><Name>").append(channel.getName()).append("</Name></Data>\n");

        sb.append("</Stat>");
        return sb.toString();
    }

    /**
     * Gives the same file as epgXmlFile.
     */
    public static File getEpgFile() {
        return epgXmlFile();
    }

    public static void deleteByPrefix(String prefix) {
        deleteWithPrefix(prefix);
    }

    /**
     * Adds a watched channel to the channels log.
     */
    public static void addToHistory(Channel2 channel, Context context) {
        saveChannelLog(channel, context);
    }

    /**
     * Adds a launched app to the apps log.
     */
    public static void save(AppItem app, Context context) {
        saveAppLog(app, context);
    }
}

/*
 * Gathers candidate storage root paths and reports the sizes of files and folders for settings
 * screens. getStoragePaths picks its method by API level: below Android 6.0 it parses
 * /proc/mounts, and from 6.0 on it lists volumes through hidden StorageManager methods reached by
 * reflection. Both lists begin with the primary external storage path. getFolderInfo and
 * getFileInfo return a formatted size plus the canonical path, or the "not found" string resource
 * when the file is absent or an exception occurs.
 */
package app.settings;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class StorageUtils {
    /**
     * Resolved once, when the class loads.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Null when the environment variable is unset.
     */
    public static final String SECONDARY_STORAGE_PATH = System.getenv("SECONDARY_STORAGE");

    static {
        boolean isSwisscom = TextUtils.equals(Build.BRAND, "Swisscom");
        boolean isHorizon = !isSwisscom && TextUtils.equals(Build.BOARD, "sprint");
    }

    /**
     * Получить список директоров для записи файлов
     *
     * @return список директоров для записи файлов
     */
    @NonNull
    public static ArrayList<String> getVolumePaths(Context context) {
        ArrayList<String> result = new ArrayList<>();

        // The primary path always comes first, and nothing removes it here. A volume reporting the
        // same path would therefore appear twice.
        result.add(EXTERNAL_STORAGE_PATH);

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        // VolumeInfo and StorageManager.getVolumes() are hidden APIs, reached by reflection
        try {
            Class storageVolumeClazz = Class.forName("android.os.storage.VolumeInfo");

            Method getVolumes = Class.forName("android.os.storage.StorageManager").getMethod("getVolumes");
            Method getDisk = storageVolumeClazz.getMethod("getDisk");

            Method getPath = storageVolumeClazz.getMethod("getPath");

            List<Object> vols = (List<Object>) getVolumes.invoke(storageManager);
            for (int i = 0; i < vols.size(); i++) {
                Object vol = vols.get(i);
                Object disk = getDisk.invoke(vol);
                // Only volumes that are backed by a disk and report a non-null path are added.
                if (disk != null) {
                    File rootDir = (File) getPath.invoke(vol);
                    if (rootDir != null) {
                        result.add(rootDir.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing class or method on this platform version,
            // leaves only the paths gathered so far, which is at least the primary one.
            e.printStackTrace();
        }


        return result;
    }

    @NonNull
    public static ArrayList<String> getStoragePaths(Context context) {
        // M is API level 23, the first level where the hidden volume listing is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getProcMountPaths();
        } else {
            return getVolumePaths(context);
        }
    }

    @NonNull
    public static ArrayList<String> getProcMountPaths() {
        BufferedReader bufferedReader = null;
        ArrayList<String> devMounts = new ArrayList<>();
        devMounts.add(EXTERNAL_STORAGE_PATH);
        try {
            /*
             * Initializing the lists that are used to ignore unnecessary file systems and mount points
             */
            List<String> allowedFileSystems = Arrays.asList("vfat",
                    "exfat",
                    "sdcardfs",
                    "fuse",
                    "ntfs",
                    "fat32",
                    "ext3",
                    "ext4",
                    "esdfs");
            List<String> ignoredFileSystems = Arrays.asList("tmpfs");
            String[] mountsMustStartWith = {"/mnt", "/Removable", "/storage"};
            String[] mountsMustNotEndWith = {"/mnt/secure", "/mnt/shell",
                    "/mnt/asec", "/mnt/obb", "/mnt/media_rw/extSdCard", "/mnt/media_rw/sdcard", "/storage/emulated"};
            String[] mountFilesMustStartWith = {"/dev/block/vold", "/dev/fuse", "/mnt/media_rw"};


            bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            // Each line reads "device mountpoint type options ...". A line with fewer than three
            // tokens throws NoSuchElementException, which ends the whole scan through the catch
            // but keeps the mounts found so far.
            while ((line = bufferedReader.readLine()) != null) {
                StringTokenizer tokens = new StringTokenizer(line, " ");
                String mountFile = tokens.nextToken();
                String mountPoint = tokens.nextToken();
                String mountType = tokens.nextToken();

                // The filters run in order: already listed, tmpfs, excluded prefixes, then device
                // prefix. Only a line that passes all four reaches the acceptance test.
                if (devMounts.contains(mountPoint)) {
                    continue;
                }
                if (ignoredFileSystems.contains(mountType)) {
                    continue;
                }
                // The check is a prefix test, so "/storage/emulated/0" is dropped here because it
                // begins with "/storage/emulated".
                if (startsWithAny(mountsMustNotEndWith, mountPoint)) {
                    continue;
                }
                // Only devices under these prefixes count, e.g. "/dev/block/vold/public:8,1" or
                // "/dev/fuse".
                if (!startsWithAny(mountFilesMustStartWith, mountFile)) {
                    continue;
                }
                // A mount is accepted when its filesystem type is listed or its mount point lies
                // under /mnt, /Removable or /storage.
                if (allowedFileSystems.contains(mountType) || startsWithAny(mountsMustStartWith, mountPoint)) {

                    // Entries are de-duplicated by last path segment. For example,
                    // "/mnt/media_rw/ABCD-1234" followed by "/storage/ABCD-1234" leaves only the
                    // latter. This is a plain suffix test, so the primary path itself can also be
                    // replaced.
                    int idx = lastIndexEndingWith(devMounts, getFileName(mountPoint));

                    if (idx > -1) {
                        devMounts.remove(idx);
                    }

                    devMounts.add(mountPoint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in every case, including after a parse failure.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return devMounts;
    }


    public static String getFolderInfo(Context context, File folder) {
        String text = context.getString(R.string.setting_info_usedmemory_notfound);
        try {
            if (folder != null) {
                if (folder.exists()) {
                    text = TextUtil.formatSize(getFolderSize(folder)) + "\n" + folder.getCanonicalFile().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    @NonNull
    public static String getFileName(String input) {
        if (input == null) {
            return "";
        } else {
            int idx = input.lastIndexOf('/');
            if (idx > -1) {
                return input.substring(idx + 1);
            } else {
                return input;
            }
        }
    }

    /**
     * checks must not be null. Returns true on the first prefix that matches.
     */
    public static boolean startsWithAny(String[] starts, String checks) {
        for (String start : starts) {
            if (checks.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches from the end, so the latest matching entry wins; returns -1 when none match.
     */
    public static int lastIndexEndingWith(List<String> list, String endPath) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).endsWith(endPath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Recursively sums file lengths. File.listFiles returns null on an I/O error, and the
     * resulting exception is caught in that call. So an unreadable directory counts only the sizes
     * summed before the failure, and its parent continues.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        try {
            if (dir != null) {
                if (dir.exists()) {
                    if (dir.isDirectory()) {
                        for (File file : dir.listFiles()) {
                            if (file.isFile()) {
                                size += file.length();
                            } else {
                                size += getFolderSize(file);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getFileInfo(Context context, File filePath) {
        // Reports a single file's length, not a recursive total. It falls back to the same "not
        // found" text as getFolderInfo.
        String info = context.getString(R.string.setting_info_usedmemory_notfound);
        try {
            if (filePath != null) {
                if (filePath.exists()) {
                    info = TextUtil.formatSize(filePath.length()) + "\n" + filePath.getCanonicalFile().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

}

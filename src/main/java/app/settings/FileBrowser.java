/*
 * Models a file chooser as a list of rows. The top level lists storage roots; inside a folder
 * there is a root row, a parent row, then readable non-hidden subfolders and files that pass the
 * extension filter. Callers set extensions and call initialize to collect the roots, then setPath
 * or reload to fill the rows, which a view reads through getItemCount and getItem. Clicks go to
 * onItemClick, which moves currentDir and rebuilds the rows, or hands a file to the listener. A
 * null currentDir means the top-level list is shown.
 */
package app.settings;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class FileBrowser {

    public Context context;
    public ArrayList<FileItem> items;
    public ArrayList<FileItem> initialDirs;
    public HashSet<String> allowedExtensions;
    public File currentDir;
    public FileBrowserListener listener;

    public Integer directoryIconRes;
    public Integer rootIconRes;
    public Integer parentIconRes;
    public Integer fileIconRes;
    public Integer sdcardIconRes;
    public Integer usbIconRes;

    /**
     * Orders rows by type first, so the root row (1) and parent row (2) stay on top, then folders
     * (3), then files (4). Rows of the same type sort by name using String.compareTo, which goes
     * by character value, so "Zoo" comes before "apple". The != compares boxed Integer references;
     * equal values still match here because 1 to 4 come from the Integer cache.
     */
    public Comparator itemComparator = new Comparator<FileItem>() {
        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            if (lhs != null && rhs != null) {
                if (rhs.getType() != lhs.getType())
                    return lhs.getType().compareTo(rhs.getType());
                return lhs.getName().compareTo(rhs.getName());
            }
            return 0;
        }
    };

    public FileBrowser(Context context, int flags) {
        this.context = context;
        initFields();
    }

    /**
     * A path that does not exist leaves the browser unchanged. A path naming a file opens the
     * folder that holds it, so "/mnt/usb/a.mkv" shows "/mnt/usb".
     */
    public void setCurrentPath(String path) {
        File file = new File(path);
        if (file.exists()) {
            this.currentDir = file.isFile() ? file.getParentFile() : file;
            refreshItems();
        }
    }

    /**
     * Splits on the pipe character and adds each part trimmed, so "mkv| mp4 " allows "mkv" and
     * "mp4"; matching is case-sensitive and without the dot. Parts are added to the existing set,
     * never replacing it. An empty part, such as the middle of "mkv||mp4", matches names that have
     * no dot.
     */
    public void setAllowedExtensions(String values) {
        if (!TextUtils.isEmpty(values)) {
            String[] vals = values.split("\\|");
            if (vals != null) {
                for (String val : vals) {
                    addAllowedExtension(val);
                }
            }
        }
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Resets the lists and the extension filter and returns to the top level. fileIconRes stays
     * null, so file rows carry no icon unless a caller assigns one.
     */
    public void initFields() {
        items = new ArrayList<>();
        initialDirs = new ArrayList<>();
        allowedExtensions = new HashSet<>();

        currentDir = null;
        listener = null;
        directoryIconRes = R.drawable.ic_filebrowser_directory;
        rootIconRes = R.drawable.ic_filebrowser_root;
        parentIconRes = R.drawable.ic_filebrowser_parent;
        sdcardIconRes = R.drawable.ic_filebrowser_sdcard;
        usbIconRes = R.drawable.ic_filebrowser_usb;

        fileIconRes = null;
    }

    /**
     * Picks the USB icon when the path contains "usb" or "/udis", as in "/mnt/usb/sda1", and the
     * SD card icon for any other path.
     */
    public final int getIconRes(String name) {
        if (name.contains("usb") || name.contains("/udis"))
            return usbIconRes;
        return sdcardIconRes;
    }

    public void setListener(FileBrowserListener listener) {
        this.listener = listener;
    }


    /**
     * Rebuilds the top-level roots from StorageUtils and labels each path through getDisplayName.
     * If no paths are found, it falls back to /mnt plus whichever primary and secondary storage
     * paths are set. Only initialDirs changes here, so refreshItems must run afterwards for the
     * rows to show the new roots.
     */
    public void loadInitialDirs() {

        initialDirs.clear();

        ArrayList<String> dirs = StorageUtils.getStoragePaths(context);

        if (dirs.size() > 0) {
            for (String dir : dirs) {
                addInitialDir(dir, getDisplayName(dir), null, getIconRes(dir));
            }
        } else {
            addDefaultInitialDirs();
        }

        Log.w("setDefaultInitialDirs", dirs.toString());

    }

    /**
     * Returns the text after the last dot, or an empty string when there is no dot: "movie.mkv"
     * gives "mkv", "backup.tar.gz" gives "gz", "README" gives "".
     */
    public final String getExtension(String name) {
        String extension = "";
        int i = name.lastIndexOf('.');
        if (i > -1) {
            extension = name.substring(i + 1);
        }
        return extension;
    }

    public void addAllowedExtension(String extension) {
        allowedExtensions.add(extension.trim());
    }

    public void addDefaultInitialDirs() {
        addInitialDir("/mnt", context.getResources().getString(R.string.filebrowser_mounteddirs), null, directoryIconRes);
        String pri = StorageUtils.EXTERNAL_STORAGE_PATH;
        if (pri != null) {
            addInitialDir(pri, context.getResources().getString(R.string.filebrowser_primarysdcard), null, sdcardIconRes);
        }
        String sec = StorageUtils.SECONDARY_STORAGE_PATH;
        if (sec != null) {
            addInitialDir(sec, context.getResources().getString(R.string.filebrowser_secondarysdcard), null, sdcardIconRes);
        }
    }

    public ArrayList<FileItem> getItems() {
        return items;
    }

    public File getCurrentDir() {
        return currentDir;
    }

    /**
     * At the top level the roots are copied in the order they were added and are left unsorted.
     * Inside a folder, the root and parent rows are added first, and the comparator keeps them
     * first after sorting.
     */
    public void refreshItems() {
        items.clear();
        if (currentDir == null) {
            items.addAll(initialDirs);
        } else {
            items.add(new FileItem(FileItem.TYPE_ROOT, context.getResources().getString(R.string.filebrowser_root), null, null, rootIconRes));
            items.add(new FileItem(FileItem.TYPE_PARENT, context.getResources().getString(R.string.filebrowser_parent), null, null, parentIconRes));
            // listFiles returns null when the folder can't be listed, which leaves only the root
            // and parent rows.
            File[] files = currentDir.listFiles();
            if (files != null)
                for (File file : files) {
                    // Unreadable entries and names starting with a dot are skipped. Folders are
                    // always listed; files are listed only when no filter is set or their
                    // extension is in the set.
                    if (file.canRead() && !file.getName().startsWith(".")) {
                        if (file.isDirectory()) {
                            items.add(new FileItem(FileItem.TYPE_DIRECTORY, file.getName(), null, null, directoryIconRes));
                        } else if (allowedExtensions.size() == 0 || (allowedExtensions.size() > 0 && allowedExtensions.contains(getExtension(file.getName())))) {
                            items.add(new FileItem(FileItem.TYPE_FILE, file.getName(), null, TextUtil.formatSize(file.length()), fileIconRes));
                        }
                    }
                }
        }

        if (currentDir != null)
            Collections.sort(items, itemComparator);
    }

    /**
     * For a root, name holds the full path, which onItemClick and isRoot depend on; the display
     * text goes into label.
     */
    public void addInitialDir(String path, String name, String size, Integer icon) {
        initialDirs.add(new FileItem(FileItem.TYPE_DIRECTORY, path, name, size, icon));
    }

    public void initialize() {
        loadInitialDirs();
    }

    public void reload() {
        refreshItems();
    }

    public void setExtension(String values) {
        setAllowedExtensions(values);
    }

    public void setPath(String path) {
        setCurrentPath(path);
    }

    public File getCurrentPath() {
        return getCurrentDir();
    }

    public boolean openItem(FileItem fileItem) {
        return onItemClick(fileItem);
    }

    public FileItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns true when the directory changed and false for a file. onDirectoryChanged runs before
     * refreshItems, so the listener sees the new currentDir but still the old rows.
     */
    public boolean onItemClick(FileItem fileItem) {

        switch (fileItem.getType()) {
            case FileItem.TYPE_ROOT:
                currentDir = null;
                break;
            case FileItem.TYPE_PARENT:
                // Going up from a storage root returns to the top-level list rather than to the
                // root's real parent folder.
                if (isRoot(currentDir)) {
                    currentDir = null;
                } else {
                    currentDir = currentDir.getParentFile();

                }
                break;
            case FileItem.TYPE_DIRECTORY:


                if (currentDir != null) {
                    Log.w("!!!", currentDir.getPath() + " | " + currentDir.getAbsolutePath());
                }

                // At the top level the row name is already an absolute path. Inside a folder the
                // name is appended, so "/mnt/usb" and "Movies" give "/mnt/usb/Movies".
                currentDir = new File((currentDir == null ? "" : (currentDir.getPath() + File.separator)) + fileItem.getName());

                break;
            case FileItem.TYPE_FILE:
                if (listener != null) {
                    listener.onFileClicked(currentDir, fileItem);
                }
                // Opening a file changes neither currentDir nor the rows.
                return false;
        }

        if (listener != null) {
            listener.onDirectoryChanged(currentDir, fileItem);
        }
        refreshItems();

        return true;
    }

    /**
     * Only the primary external storage path gets the translated internal-storage label; every
     * other path is shown as it is.
     */
    public final String getDisplayName(String path) {
        if (path.equals(Environment.getExternalStorageDirectory().getPath())) {
            return context.getResources().getString(R.string.filebrowser_internalstorage);
        }
        return path;
    }

    /**
     * Compares path strings exactly against the paths stored in initialDirs. A folder reached
     * through a different spelling of the same location therefore does not count as a root.
     */
    public final boolean isRoot(File dir) {
        String dirPath = dir.getPath();
        for (FileItem item : initialDirs) {
            if (item.getName().equals(dirPath))
                return true;
        }
        return false;
    }


    public interface FileBrowserListener {
        void onDirectoryChanged(File currentDir, FileItem fileItem);

        void onFileClicked(File currentDir, FileItem fileItem);
    }

    /**
     * One row. type decides how a click is handled; name is a full path for roots and a bare file
     * name otherwise; label and size are optional display text, and size is filled only for files.
     */
    public class FileItem {

        public static final int TYPE_ROOT = 1;
        public static final int TYPE_PARENT = 2;
        public static final int TYPE_DIRECTORY = 3;
        public static final int TYPE_FILE = 4;

        public Integer type;
        public String name;
        public String label;
        public String size;
        public Integer icon;

        public FileItem(int type, String name, String label, String size, Integer icon) {
            this.type = type;
            this.name = name;
            this.label = label;
            this.size = size;
            this.icon = icon;
        }

        public String getSize() {
            return size;
        }

        public Integer getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        /** The row's title: the display name of a storage root, else the file or folder name. */
        public String getTitle() {
            return label != null ? label : name;
        }

        public boolean isFile(){
            return type == TYPE_FILE;
        }

        public Integer getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

}

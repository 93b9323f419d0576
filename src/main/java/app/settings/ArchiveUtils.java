package app.settings;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

/**
 * Helpers that detect zip, gzip and tar archives, extract them and build flat zip files. Failures
 * come back as false, not as exceptions.
 */
public class ArchiveUtils {
    /**
     * Zip local file header signature "PK\3\4".
     */
    public static byte[] ZIP_HEADER = {0x50, 0x4b, 0x3, 0x4};

    /**
     * 通过比较文件头4个Byte判断是否为ZIP文件。
     *
     * @param f 当前文件
     * @return 是否是正常的ZIP文件
     */
    public static boolean isZipFile(File f) {
        boolean ret = false;
        try {
            RandomAccessFile raf = new RandomAccessFile(f, "r");
            byte[] buffer = new byte[ZIP_HEADER.length];
            // A file shorter than 4 bytes makes readFully throw, so the result stays false.
            try {
                raf.readFully(buffer);
            } catch (IOException e) {
                raf.close();
                throw e;
            }
            boolean bZipFile = true;

            for (int i = 0, iLen = ZIP_HEADER.length; i < iLen; i++) {
                if (buffer[i] != ZIP_HEADER[i]) {
                    bZipFile = false;
                    break;
                }
            }
            raf.close();
            ret = bZipFile;
        } catch (Throwable t) {
        }
        return ret;

    }

    public static boolean isZip(File f) {
        return isZipFile(f);
    }

    public static boolean isGzip(File f) {
        return isGzipFile(f);
    }

    public static boolean isTar(File f) {
        return isTarFile(f);
    }

    /** bzip2 stream header "BZh". */
    public static byte[] BZ2_HEADER = {0x42, 0x5a, 0x68};
    /** xz stream header FD "7zXZ" 00. */
    public static byte[] XZ_HEADER = {(byte) 0xfd, 0x37, 0x7a, 0x58, 0x5a, 0x00};
    /** RAR marker "Rar!" 1A 07. */
    public static byte[] RAR_HEADER = {0x52, 0x61, 0x72, 0x21, 0x1a, 0x07};

    public static boolean isBz2(File f) {
        return hasHeader(f, BZ2_HEADER);
    }

    public static boolean isXz(File f) {
        return hasHeader(f, XZ_HEADER);
    }

    public static boolean isRar(File f) {
        return hasHeader(f, RAR_HEADER);
    }

    /**
     * Compares the file's first bytes with header, as isZipFile does; a shorter or unreadable file
     * gives false.
     */
    public static boolean hasHeader(File f, byte[] header) {
        boolean ret = false;
        try {
            RandomAccessFile raf = new RandomAccessFile(f, "r");
            byte[] buffer = new byte[header.length];
            try {
                raf.readFully(buffer);
                ret = Arrays.equals(buffer, header);
            } finally {
                raf.close();
            }
        } catch (Throwable t) {
        }
        return ret;
    }

    public static boolean isTarFile(File f) {
        boolean ret = false;
        try {

            // Decided by the name's extension only, ignoring case. The file's contents are never
            // read.
            String extension = MimeTypeMap.getFileExtensionFromUrl(f.getPath());

            if (extension.equalsIgnoreCase("tar")) {
                ret = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;

    }

    public static boolean extractGzip(Context context, File gzipFile, File dest) {
        try (FileInputStream fis = new FileInputStream(gzipFile);
             GZIPInputStream gzis = new GZIPInputStream(fis);
             FileOutputStream out = new FileOutputStream(dest)) {

            byte[] buffer = new byte[1024];
            int len;
            while ((len = gzis.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }


            gzis.close();
            out.close();

            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Unpacks a bzip2 file into dest, as extractGzip does for gzip. */
    public static boolean extractBz2(File bz2File, File dest) {
        try (BZip2CompressorInputStream in = new BZip2CompressorInputStream(new BufferedInputStream(new FileInputStream(bz2File)));
             FileOutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes only the first entry whose extension matches fileExt, then returns true. Matching is
     * a substring test: "db,xml" accepts both "db" and "xml". An entry name with no dot has
     * extension "", which any non-empty fileExt contains. Entry extensions are lower-cased but
     * fileExt is not, so fileExt needs lower-case letters.
     */
    public static boolean extractZipEntry(Context context, String fileExt, File zippedFile, File extractedFile) {

        try {
            byte[] buffer = new byte[1024];
            FileOutputStream fos = null;
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zippedFile));
            ZipEntry entry = zipInputStream.getNextEntry();
            while (entry != null) {
                String extension = ArchiveUtils.getFileExtension(entry.getName());
                extension = extension.toLowerCase();
                if (fileExt.isEmpty() == false && fileExt.contains(extension)) {
                    fos = new FileOutputStream(extractedFile);
                    int len;
                    while ((len = zipInputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    zipInputStream.close();
                    return true;
                }

                entry = zipInputStream.getNextEntry();
            }

            zipInputStream.closeEntry();
            zipInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean unzip(File zipFile, File targetDirectory) {
        boolean ret = false;
        ZipInputStream zi = null;
        try {
            zi = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry ze;
            int count = 0;
            byte[] buffer = new byte[8192];
            // The trailing separator stops "/data/out" from prefix-matching a sibling path such as
            // "/data/out2/x".
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;

            while (null != (ze = zi.getNextEntry())) {
                File file = new File(targetDirectory, ze.getName());
                // reject entries that would be written outside the target directory
                if (!(file.getCanonicalPath() + File.separator).startsWith(targetPath))
                    throw new IOException("Zip entry outside target directory: " + ze.getName());
                // Parent directories are created even when the archive has no explicit directory
                // entries.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    while (-1 != (count = zi.read(buffer)))
                        fos.write(buffer, 0, count);
                } finally {
                    fos.close();
                }
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zi != null) {
                try {
                    zi.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed close turns an otherwise complete extraction into false.
                    ret = false;
                }
            }
        }

        return ret;
    }

    public static boolean isGzipFile(File file) {
        int magic = 0;
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            // Reads the first two bytes little-endian: bytes 1f 8b give 0x1f | 0x8b00 = 0x8b1f,
            // which is GZIP_MAGIC. On an empty file both reads return -1, so magic becomes 0xffff
            // and the check fails.
            magic = raf.read() & 0xff | ((raf.read() << 8) & 0xff00);
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return magic == GZIPInputStream.GZIP_MAGIC;
    }

    /**
     * Every non-directory entry is copied to the one file dest, and each copy truncates it first.
     * With several entries, dest ends up holding the last one.
     */
    public static boolean extractTar(String filePath, File dest) {
        try {
            FileInputStream fis = new FileInputStream(filePath);
            TarInputStream tis = new TarInputStream(fis);
            TarEntry entry;
            try {
                while ((entry = tis.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }

                    // Into a folder (picons) each entry goes under its own name; otherwise
                    // every entry is written to dest. Creates the parent of that file.
                    File out = dest.isDirectory() ? new File(dest, entry.getName()) : dest;
                    if (dest.isDirectory() && !out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                        throw new IOException("Tar entry outside target directory: " + entry.getName());
                    }
                    File parentFile = out.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    TarUtils.copy(tis, new FileOutputStream(out));
                }
            } finally {
                tis.close();
            }

            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks run in a fixed order: tar by file name first, then gzip, bzip2 and zip by their
     * leading bytes. A file named "x.tar.gz" has extension "gz", so it is only gunzipped and the tar
     * inside is not unpacked. With an empty fileExt, dstFile is a directory for the whole zip.
     * Otherwise dstFile is the single output file. Unrecognised input returns false.
     */
    public static boolean extract(Context context, File srcFile, File dstFile, String fileExt) {
        if (isTarFile(srcFile)) {
            return extractTar(srcFile.getPath(), dstFile);
        } else if (isGzipFile(srcFile)) {
            return extractGzip(context, srcFile, dstFile);
        } else if (isBz2(srcFile)) {
            return extractBz2(srcFile, dstFile);
        } else if (isZipFile(srcFile)) {
            if (fileExt.isEmpty()) {
                return unzip(srcFile, dstFile);
            } else {
                return extractZipEntry(context, fileExt, srcFile, dstFile);
            }
        }

        return false;
    }

    /**
     * Takes the text after the last dot: "a.tar.gz" gives "gz", while "name" and "a." give "".
     */
    public static String getFileExtension(String path) {
        // file path or name can contain '.' more than once. We want last part
        int pos = path.lastIndexOf('.');
        if (pos > -1)
            return path.substring(pos + 1, path.length()).trim();
        return "";
    }

    /**
     * Zip a folder and file to zip.
     *
     * @param folderPath  Path of folder (E.g. /sdcard/an)
     * @param zippedPath  Zipped file path (E.g. /sdcard/an.zip)
     * @param extraFiles  Extra files for packing
     * @return Zip result True/False
     */
    public static boolean zipFolder(String folderPath, String zippedPath, File... extraFiles) {
        boolean ret = true;

        try (FileOutputStream fos = new FileOutputStream(zippedPath);
             ZipOutputStream zos = new ZipOutputStream(fos)) {
            //create ZipOutputStream to write to the zip file

            //add a new Zip Entry to the ZipOutputStream
            ArrayList<File> files = new ArrayList<>();
            // listFiles returns null when folderPath is not a readable directory. Only the
            // extraFiles are packed then. A subdirectory among the children cannot be opened as a
            // stream, so the whole call returns false.
            File[] folderFiles = new File(folderPath).listFiles();
            if (folderFiles != null && folderFiles.length > 0) {
                files = new ArrayList<>(Arrays.asList(folderFiles));
            }
            if (extraFiles != null && extraFiles.length > 0) {
                for (File file : extraFiles) {
                    files.add(file);
                }
            }
            for (File file : files) {
                byte[] buffer = new byte[1024];
                try (FileInputStream fis = new FileInputStream(file)) {
                    // Entries are named by the bare file name. Two files with the same name make
                    // ZipOutputStream throw a duplicate-entry exception, and the call returns false.
                    zos.putNextEntry(new ZipEntry(file.getName()));

                    int length;

                    while ((length = fis.read(buffer)) > 0) {
                        zos.write(buffer, 0, length);
                    }

                    zos.closeEntry();
                    fis.close();
                }
            }

            //close the ZipOutputStream
            zos.close();

        } catch (Exception e) {
            Log.e("zipFolder", e.getMessage());
            ret = false;
        }

        return ret;
    }

    /**
     * Zip a folder and file to zip.
     *
     * @param zippedPath  Zipped file path (E.g. /sdcard/an.zip)
     * @param files  Extra files for packing (e.g /sdcard1/an1.txt, /sdcard2/an2.png ...)
     * @return Zip result True/False
     */
    public static boolean zipFiles(String zippedPath, File... files) {
        // Entries are flat, named by file name only, as in zipFolder.
        boolean ret = true;

        try (FileOutputStream fos = new FileOutputStream(zippedPath);
             ZipOutputStream zos = new ZipOutputStream(fos)) {
            //create ZipOutputStream to write to the zip file

            //add a new Zip Entry to the ZipOutputStream
            for (File file : files) {
                byte[] buffer = new byte[1024];
                FileInputStream fis = new FileInputStream(file);
                zos.putNextEntry(new ZipEntry(file.getName()));

                int length;

                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }

                zos.closeEntry();
                fis.close();
            }

            //close the ZipOutputStream
            zos.close();

        } catch (Exception e) {
            Log.e("zipFolder", e.getMessage());
            ret = false;
        }

        return ret;
    }
}

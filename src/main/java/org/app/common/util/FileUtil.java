/*
 * Reads and writes whole text files, and measures or empties the app's internal and external cache
 * folders. readFile and writeFile catch I/O errors and log them through LogUtil, and both release
 * their stream through close in a finally block. getCacheSize and clearCache walk the two cache
 * folders recursively with sizeOf and deleteContents. Each helper treats a null folder as empty,
 * since getExternalCacheDir returns null when external storage is unavailable.
 */
package org.app.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Text files and the app's cache folders.
 */
public class FileUtil {

    /** The file's text; null when it does not exist or cannot be read. */
    public static String readFile(String path, String charset) {
        // isFile is false both for a missing path and for a directory, so either gives null before
        // any stream is opened.
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // All bytes are collected first and decoded once, so a multi-byte character split
            // across two 4096-byte reads stays whole. An unknown charset name throws
            // UnsupportedEncodingException, which is an IOException, and so also gives null.
            return out.toString(charset);
        } catch (IOException e) {
            LogUtil.warn("FileUtil", "readFile", path + " " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /** Writes the text, replacing the file; a failure is only logged. */
    public static void writeFile(String path, String content, String charset) {
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Missing parent folders are created so that a first write into a new subfolder can
            // succeed. The result of mkdirs is ignored; if it fails, the failure surfaces as the
            // FileNotFoundException below.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // FileOutputStream truncates an existing file, and null content leaves the file empty
            // instead of throwing.
            out.write(content == null ? new byte[0] : content.getBytes(charset));
        } catch (IOException e) {
            LogUtil.warn("FileUtil", "writeFile", path + " " + e);
        } finally {
            close(out);
        }
    }

    /** Size of the internal and external cache folders, as text such as "1.25MB". */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        // For example, 512000 bytes is below 1048576 and gives "500.00KB", while 1310720 bytes
        // gives "1.25MB". Locale.US keeps the decimal point a dot.
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
    }

    /** Deletes everything inside the internal and external cache folders. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Children are emptied before they are deleted, because File.delete fails on a non-empty
     * folder. dir itself is kept, so the cache folders remain, and failed deletes are ignored.
     */
    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

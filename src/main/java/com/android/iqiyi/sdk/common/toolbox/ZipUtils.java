/*
 * Unpacks a zip archive into a folder, entry by entry, on the calling thread. Each entry's target
 * path is resolved under the folder and checked against the folder's canonical path before
 * anything is written. Folders are created as directory entries or file parents need them, and
 * file data is copied through one buffer shared by all entries. The archive is closed whether
 * unpacking ends normally or by an exception.
 */
package com.android.iqiyi.sdk.common.toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Zip archives.
 */
public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks every entry of zipFile into folderPath (created when missing), keeping the entries'
     * folders and overwriting files of the same name. An entry whose path would leave folderPath
     * is refused with a ZipException.
     */
    public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        File folder = new File(folderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folderPath);
        }
        // The trailing separator makes the prefix test exact: with root "/data/out/", the sibling
        // path "/data/outside/x" does not pass, while "/data/out" without it would match.
        String root = folder.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../a.txt" lands
                // beside the folder and fails the prefix test; entries unpacked before it stay on
                // disk.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new ZipException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.exists() && !target.mkdirs()) {
                        throw new IOException("cannot create " + target);
                    }
                    continue;
                }
                // A file entry can come before its folder's entry, or with no folder entry at all,
                // so its parent folders are made here.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}

/*
 * Unpacks a zip file into a folder by streaming each entry to disk, and refuses any entry whose
 * path resolves outside that folder.
 */
package com.ralvalor.eoa.hostlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a plugin zip.
 */
public class ZipUtil {

    /**
     * Extracts every entry of the zip at zipFileString under the folder outPathString, keeping the
     * entries' relative paths.
     */
    public static void unZipFolder(String zipFileString, String outPathString) throws Exception {
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outPathString, entry.getName());
                String base = new File(outPathString).getCanonicalPath();
                String path = target.getCanonicalPath();
                // Comparing canonical paths catches names such as "../x" that resolve outside the
                // folder. The added separator stops a sibling folder such as out2 from passing for
                // base out. Entries already written stay on disk when this throws.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Creates missing parent folders, since a zip need not list directory entries
                // before the files inside them.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // zip.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}

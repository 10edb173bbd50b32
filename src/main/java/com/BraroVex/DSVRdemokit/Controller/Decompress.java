/*
 * Opens the zip given at construction and walks its entries in order, recreating each one under
 * the target directory. Entries that are folders become directories. Entries that are files are
 * copied through one shared 8 KB buffer, after their parent folders are made. An I/O failure stops
 * the walk and is only logged, so unzip returns normally and any entries already written stay on
 * disk.
 */
package com.BraroVex.DSVRdemokit.Controller;

import com.BraroVex.DSVRdemokit.common.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip file, folders included, into a directory.
 */
public class Decompress {
    private final String zipFile;
    private final String location;

    public Decompress(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    public void unzip() {
        byte[] buffer = new byte[8192];
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File file = new File(location, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Made here as well because a zip may list a file without a separate entry for its
                // folder.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = zin.read(buffer)) > 0)
                        out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            Util.Log("Decompress", "unzip " + zipFile + ": " + e);
        }
    }
}

/*
 * Copies a file byte for byte in 8 KB chunks and reports failure as false rather than as an
 * exception.
 */
package com.lorverel.photoa.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    // false when the source cannot be read or the destination written
    public static boolean copyFile(String srcPath, String destPath) {
        // try-with-resources closes both streams on every path. An existing destination is
        // overwritten, and a failure partway through can leave it partly written.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

/*
 * Static helpers that move bytes between files, streams, byte arrays and bitmaps, copying through
 * a 1 KB buffer until read returns -1. Errors are not caught here; they propagate to the caller as
 * IOException.
 */
package com.calletro.gupoapp.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    /**
     * The destination is created or truncated, and try-with-resources closes both files even when
     * a read or write throws.
     */
    public static void copy(String srcUrl, String destUrl) throws IOException {
        try (FileInputStream in = new FileInputStream(srcUrl);
             FileOutputStream out = new FileOutputStream(destUrl)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
    }

    /**
     * Replaces any existing file content with the whole buffer.
     */
    public static void write(String destUrl, byte[] buffer) throws IOException {
        FileOutputStream out = new FileOutputStream(destUrl);
        out.write(buffer);
        out.flush();
        out.close();
    }

    public static void write(File file, byte[] buffer) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(buffer);
        out.flush();
        out.close();
    }

    public static byte[] read(String srcUrl) throws IOException {
        FileInputStream in = new FileInputStream(srcUrl);
        return read(in);
    }

    /**
     * Reads to end of stream and then closes the caller's stream, so that stream cannot be reused
     * after this returns.
     */
    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
        out.close();
        in.close();
        return out.toByteArray();
    }

    public static byte[] read(Bitmap bmp) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        return out.toByteArray();
    }
}

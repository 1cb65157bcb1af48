package com.zalvanex.plus.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Decodes the server's zlib-compressed replies.
 */
public class CompressUtil {

    /**
     * Reads the zlib (deflate with zlib header) stream to its end and returns it as UTF-8 text. The
     * given stream is closed in every case.
     */
    public static String inflate(InputStream in) throws IOException {
        InflaterInputStream inflater = new InflaterInputStream(in);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inflater.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            inflater.close();
        }
    }
}

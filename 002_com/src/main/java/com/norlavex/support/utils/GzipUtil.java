/*
 * Unpacks a whole gzip byte array into memory in 4 KB reads.
 */
package com.norlavex.support.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    /** Unpacks gzip data. */
    public static byte[] uncompress(byte[] data) throws IOException {
        // The constructor reads the gzip header at once, so data that is not gzip throws
        // IOException here.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, ending the loop; a 10,000-byte result takes
        // three reads of 4096, 4096 and 1808 bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}

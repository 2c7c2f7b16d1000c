/*
 * Static stream helpers: copyStream pumps bytes from one stream to another, and readToString reads
 * a whole stream into a String.
 */
package com.tapsdk.moment;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class StreamUtils {

    private static final String NULL_STREAM_MESSAGE = "Stream must not be null.";


    /**
     * Copies in 16 KB chunks until read returns -1; neither stream is closed or flushed, so the
     * caller keeps ownership of both.
     */
    public static void copyStream(InputStream inStream, OutputStream outStream) throws IOException {
        byte[] buf = new byte[16384];

        int len;
        while ((len = inStream.read(buf)) != -1) {
            outStream.write(buf, 0, len);
        }
    }

    /**
     * Decodes with the platform default charset and reads the stream to its end; the finally block
     * closes the wrappers, which also closes the stream passed in.
     */
    public static String readToString(InputStream stream) throws IOException {
        BufferedInputStream bs = null;
        InputStreamReader reader = null;

        String result;
        try {
            bs = new BufferedInputStream(stream);
            reader = new InputStreamReader(bs);
            StringBuilder builder = new StringBuilder();
            char[] buf = new char[2048];

            int next;
            while ((next = reader.read(buf)) != -1) {
                builder.append(buf, 0, next);
            }

            result = builder.toString();
        } finally {
            MomentUtils.closeQuietly(bs);
            MomentUtils.closeQuietly(reader);
        }

        return result;
    }


}

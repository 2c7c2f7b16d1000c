package cz.msebera.android.httpclient.protocol;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the outside HTTP library's protocol constants: u is HTTP's default content charset.
 */
public final class f_2 {

    public static final Charset u = StandardCharsets.ISO_8859_1;

    private f_2() {
    }
}

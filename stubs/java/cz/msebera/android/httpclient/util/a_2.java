package cz.msebera.android.httpclient.util;

/**
 * Stand-in for the outside HTTP library's argument checks.
 */
public final class a_2 {

    private a_2() {
    }

    public static <T> T j(T argument, String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        return argument;
    }
}

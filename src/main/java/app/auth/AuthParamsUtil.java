package app.auth;

import app.meta.TypeMarker;
import cz.msebera.android.httpclient.params.j_2;
import cz.msebera.android.httpclient.protocol.f_2;

@Deprecated
@TypeMarker
public final class AuthParamsUtil {

    /**
     * Static helpers only, so no instances are ever created.
     */
    private AuthParamsUtil() {
    }

    /**
     * Obtains the value of the
     * {@link AuthParams#CREDENTIAL_CHARSET charset for authentication credentials}
     * parameter.
     *
     * @param params HTTP parameters
     * @return The charset to be used for credentials encoding, or a default
     * charset's name when the parameter is not set.
     */
    public static String getCredentialCharset(final j_2 params) {
        cz.msebera.android.httpclient.util.a_2.j(params, "HTTP parameters");
        // The stored value is cast to String, so a non-String value under this key throws
        // ClassCastException.
        String charset = (String) params.a(AuthParams.CREDENTIAL_CHARSET);
        if (charset == null) {
            // A null result here covers both an unset key and one explicitly set to null; either
            // returns the fallback name.
            charset = f_2.u.name();
        }
        return charset;
    }

    /**
     * Sets the value of the
     * {@link AuthParams#CREDENTIAL_CHARSET credential charset} parameter.
     *
     * @param params  HTTP params
     * @param charset the new charset
     */
    public static void setCredentialCharset(final j_2 params,
                                            final String charset) {
        cz.msebera.android.httpclient.util.a_2.j(params, "HTTP parameters");
        // The charset string is stored as given, without checking that it names a real charset.
        params.i(AuthParams.CREDENTIAL_CHARSET, charset);
    }

}

package app.auth;

import app.meta.Immutable;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.HTTP;
import cz.msebera.android.httpclient.util.Args;

@Deprecated
@Immutable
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
    public static String getCredentialCharset(final HttpParams params) {
        Args.notNull(params, "HTTP parameters");
        // The stored value is cast to String, so a non-String value under this key throws
        // ClassCastException.
        String charset = (String) params.getParameter(AuthParams.CREDENTIAL_CHARSET);
        if (charset == null) {
            // A null result here covers both an unset key and one explicitly set to null; either
            // returns the fallback name.
            charset = HTTP.DEF_CONTENT_CHARSET.name();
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
    public static void setCredentialCharset(final HttpParams params,
                                            final String charset) {
        Args.notNull(params, "HTTP parameters");
        // The charset string is stored as given, without checking that it names a real charset.
        params.setParameter(AuthParams.CREDENTIAL_CHARSET, charset);
    }

}

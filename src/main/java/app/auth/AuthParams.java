package app.auth;

/**
 * Holds only parameter-name keys. Readers and writers must use these exact strings so that get and
 * set calls meet on the same entry.
 */
@Deprecated
public interface AuthParams {

    /**
     * Parameter name for the charset used to encode authentication credentials.
     * The value is a {@link String}.
     */
    String CREDENTIAL_CHARSET = "http.auth.credential-charset";

    /**
     * Parameter name for the preferred authentication schemes for the target host.
     */
    String TARGET_SCHEME_PREF = "http.auth.target-scheme-pref";

    /**
     * Parameter name for the preferred authentication schemes for the proxy host.
     */
    String PROXY_SCHEME_PREF = "http.auth.proxy-scheme-pref";

}

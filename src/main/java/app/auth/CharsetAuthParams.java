package app.auth;

import cz.msebera.android.httpclient.params.f_2;
import cz.msebera.android.httpclient.params.j_2;

@Deprecated
public class CharsetAuthParams extends f_2 {

    /**
     * The given params are handed to f_2 unchanged.
     */
    public CharsetAuthParams(
            final j_2 params) {
        super(params);
    }

    /**
     * Sets the charset used to encode authentication credentials.
     */
    public void setCredentialCharset(final String charset) {
        // Writes the same CREDENTIAL_CHARSET key that AuthParamsUtil.getCredentialCharset reads.
        AuthParamsUtil.setCredentialCharset(this.a, charset);
    }

}

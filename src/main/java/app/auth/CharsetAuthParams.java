package app.auth;

import cz.msebera.android.httpclient.params.HttpAbstractParamBean;
import cz.msebera.android.httpclient.params.HttpParams;

@Deprecated
public class CharsetAuthParams extends HttpAbstractParamBean {

    /**
     * The given params are handed to HttpAbstractParamBean unchanged.
     */
    public CharsetAuthParams(
            final HttpParams params) {
        super(params);
    }

    /**
     * Sets the charset used to encode authentication credentials.
     */
    public void setCredentialCharset(final String charset) {
        // Writes the same CREDENTIAL_CHARSET key that AuthParamsUtil.getCredentialCharset reads.
        AuthParamsUtil.setCredentialCharset(this.params, charset);
    }

}

/*
 * Checks three things about AuthParamsUtil. It must read back the credential charset that a
 * CharsetAuthParams bean wrote into HttpParams. It must return ISO-8859-1 when no charset is set.
 * Both its getter and its setter must reject null params with IllegalArgumentException.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;
import org.junit.Test;

public class AuthParamsUtilTest {

    @Test
    public void charsetSetThroughTheBeanIsReadBack() {
        HttpParams params = new BasicHttpParams();
        // The bean and the util share only the params object, so the value can only reach the util
        // through it.
        new CharsetAuthParams(params).setCredentialCharset("UTF-8");
        assertEquals("UTF-8", AuthParamsUtil.getCredentialCharset(params));
    }

    @Test
    public void unsetCharsetFallsBackToTheDefault() {
        assertEquals("ISO-8859-1", AuthParamsUtil.getCredentialCharset(new BasicHttpParams()));
    }

    @Test
    public void nullParametersAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> AuthParamsUtil.getCredentialCharset(null));
        assertThrows(IllegalArgumentException.class, () -> AuthParamsUtil.setCredentialCharset(null, "UTF-8"));
    }
}

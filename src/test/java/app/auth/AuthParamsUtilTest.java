package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cz.msebera.android.httpclient.params.j_2;
import org.junit.Test;

public class AuthParamsUtilTest {

    @Test
    public void charsetSetThroughTheBeanIsReadBack() {
        j_2 params = new j_2();
        new CharsetAuthParams(params).setCredentialCharset("UTF-8");
        assertEquals("UTF-8", AuthParamsUtil.getCredentialCharset(params));
    }

    @Test
    public void unsetCharsetFallsBackToTheDefault() {
        assertEquals("ISO-8859-1", AuthParamsUtil.getCredentialCharset(new j_2()));
    }

    @Test
    public void nullParametersAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> AuthParamsUtil.getCredentialCharset(null));
        assertThrows(IllegalArgumentException.class, () -> AuthParamsUtil.setCredentialCharset(null, "UTF-8"));
    }
}

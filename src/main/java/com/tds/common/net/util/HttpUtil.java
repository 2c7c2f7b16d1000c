package com.tds.common.net.util;

import android.util.Base64;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HttpUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private HttpUtil() {
    }

    /**
     * The MAC authorization header value for a request: key id, timestamp, nonce, and an
     * HMAC-SHA1 keyed by macKey over timestamp, nonce, method, path with query, host and port.
     * Null when the key or the URL is missing or unusable.
     */
    public static String getAuthorization(String url, String method, String kid, String macKey) {
        if (url == null || kid == null || macKey == null) {
            return null;
        }
        try {
            URL parsed = new URL(url);
            int port = parsed.getPort() != -1 ? parsed.getPort() : parsed.getDefaultPort();
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String nonce = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
            String mac = sign(macKey, ts, nonce, method, parsed.getFile(), parsed.getHost(), port);
            return "MAC id=\"" + kid + "\",ts=\"" + ts + "\",nonce=\"" + nonce + "\",mac=\"" + mac + "\"";
        } catch (Exception e) {
            return null;
        }
    }

    private static String sign(String macKey, String ts, String nonce, String method, String requestUri, String host, int port) throws Exception {
        String normalized = ts + "\n" + nonce + "\n" + method.toUpperCase() + "\n" + requestUri + "\n" + host + "\n" + port + "\n\n";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(macKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(normalized.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}

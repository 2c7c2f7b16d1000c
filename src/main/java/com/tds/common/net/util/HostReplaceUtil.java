package com.tds.common.net.util;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Points fixed hosts elsewhere: a URL whose scheme and host (as "https://host") has a replacement
 * set gets that replacement (as "http://127.0.0.1:8080") in their place.
 */
public final class HostReplaceUtil {

    private static final HostReplaceUtil INSTANCE = new HostReplaceUtil();

    private final Map<String, String> replacements = new ConcurrentHashMap<>();

    private HostReplaceUtil() {
    }

    public static HostReplaceUtil getInstance() {
        return INSTANCE;
    }

    public void addReplacedHost(String originHost, String replacedHost) {
        replacements.put(originHost, replacedHost);
    }

    public String getReplacedHost(String url) {
        if (url == null) {
            return null;
        }
        URI uri = URI.create(url);
        String origin = uri.getScheme() + "://" + uri.getRawAuthority();
        String replaced = replacements.get(origin);
        return replaced == null ? url : replaced + url.substring(origin.length());
    }
}

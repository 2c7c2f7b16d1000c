/*
 * Sends JSON HTTP calls and parses the response with Gson into the type a TypeRef captures. Each
 * call is wrapped in Observable.fromCallable, so no request is sent until something subscribes,
 * and it runs on whatever scheduler the subscriber chooses. HTTP status 400 or higher is raised as
 * an IOException, which reaches the subscriber as an error.
 */
package com.tds.common.net;

import com.google.gson.Gson;
import com.tds.common.net.json.TypeRef;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * An HTTP client whose calls return the response body, parsed from JSON, as an rx Observable.
 */
public class TdsApiClient {

    public static final Gson GSON = new Gson();

    private final String name;

    TdsApiClient(String name) {
        this.name = name;
    }

    public <T> Observable<T> getAsync(final TypeRef<T> type, final String url, final Map<String, String> params, final Map<String, String> headers) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // GET sends no body; params go into the query string.
                return request(type, "GET", withQuery(url, params), headers, null);
            }
        });
    }

    public <T> Observable<T> postAsync(final TypeRef<T> type, final String url, final Object body, final Map<String, String> headers) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // The body is always serialized, so a POST always has a body. A null object is
                // sent as the JSON text null.
                return request(type, "POST", url, headers, GSON.toJson(body));
            }
        });
    }

    private static String withQuery(String url, Map<String, String> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            separator = '&';
        }
        return sb.toString();
    }

    private <T> T request(TypeRef<T> type, String method, String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The client name is sent as User-Agent. Caller headers are set after it, so a
            // caller's User-Agent replaces it.
            connection.setRequestProperty("User-Agent", name);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Content-Type is set after the caller's headers, so a body is always sent as
                // UTF-8 JSON whatever the caller passed.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // Error responses are read from the error stream so the server's message goes into the
            // exception text, for example "HTTP 404: <body>".
            String text = readAll(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (code >= 400) {
                throw new IOException("HTTP " + code + ": " + text);
            }
            // The type comes from the TypeRef, so generic targets such as ResponseBean<NoticeInfo>
            // parse with their type arguments kept.
            return GSON.fromJson(text, type.getType());
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        // getErrorStream can return null when there is no error body, so null is treated as an
        // empty body.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}

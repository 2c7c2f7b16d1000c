/*
 * Sends GET and POST requests to the anti-addiction server and passes on only the payload of each
 * answer. Each request goes first to SdkConfig.API_URL; if that call errors, the same request is
 * sent to API_URL_BACKUP. An answer not marked success then fails with its data as the message.
 * That check runs after the fallback, so such an answer from the first server is not retried on
 * the backup.
 */
package com.tapsdk.antiaddiction;

import com.tds.common.net.ResponseBean;
import com.tds.common.net.Skynet;
import com.tds.common.net.TdsApiClient;
import com.tds.common.net.json.TypeRef;
import com.tds.common.net.util.HostReplaceUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Calls to the anti-addiction server at SdkConfig.API_URL, falling back to API_URL_BACKUP. Each
 * answer's data is passed on; an answer that is not a success fails with its data as the message.
 */
public final class AntiAddictionHttp {

  static final String CONFIG = "/anti-addiction/v1/config";
  public static final String IDENTIFY = "/anti-addiction/v1/identify";
  static final String IDENTIFY_MANUAL = "/anti-addiction/v1/identify/manual";
  public static final String AUTHORIZE = "/anti-addiction/v1/authorize";
  public static final String ACCOUNT = "/anti-addiction/v1/account";
  static final String LIMIT = "/anti-addiction/v1/limit";
  static final String HEARTBEAT = "/anti-addiction/v1/heartbeat";
  static final String PLAY_DURATION = "/anti-addiction/v1/play-duration";
  static final String PLAY_HISTORY = "/anti-addiction/v1/play-history";
  static final String PAYMENT = "/anti-addiction/v1/payment";

  /**
   * One client, fetched once when the class loads, serves every request.
   */
  private static final TdsApiClient CLIENT = Skynet.getInstance().getTdsApiClient("anti-addiction");

  private AntiAddictionHttp() {
  }

  /**
   * The URLs and headers of both calls are built when get is called, but the backup observable is
   * subscribed to only if the first one errors.
   */
  public static <T> Observable<T> get(TypeRef<ResponseBean<T>> type, String path, Map<String, String> params, String token) {
    return data(CLIENT.getAsync(type, url(SdkConfig.API_URL, path), params, headers(token))
        .onErrorResumeNext(CLIENT.getAsync(type, url(SdkConfig.API_URL_BACKUP, path), params, headers(token))));
  }

  public static <T> Observable<T> post(TypeRef<ResponseBean<T>> type, String path, Object body, String token) {
    return data(CLIENT.postAsync(type, url(SdkConfig.API_URL, path), body, headers(token))
        .onErrorResumeNext(CLIENT.postAsync(type, url(SdkConfig.API_URL_BACKUP, path), body, headers(token))));
  }

  private static String url(String base, String path) {
    return HostReplaceUtil.getInstance().getReplacedHost(base + path);
  }

  private static Map<String, String> headers(String token) {
    Map<String, String> headers = new HashMap<>();
    // A null or empty token sends no Authorization header at all.
    if (token != null && !token.isEmpty()) {
      headers.put("Authorization", token);
    }
    return headers;
  }

  private static <T> Observable<T> data(Observable<ResponseBean<T>> call) {
    return call.map(new Func1<ResponseBean<T>, T>() {
      @Override
      public T call(ResponseBean<T> bean) {
        if (!bean.success) {
          throw new IllegalStateException(String.valueOf(bean.data));
        }
        return bean.data;
      }
    });
  }
}

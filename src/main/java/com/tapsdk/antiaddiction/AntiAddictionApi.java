/*
 * Static entry points for the anti-addiction SDK, covering setup, authentication and identity
 * submission, status and limit queries, play duration and history, payment checks, and session and
 * login state. Nearly every method forwards its arguments and callback unchanged to one shared
 * AntiAddictionService instance, and returns whatever that instance returns. Results of the
 * callback-based calls reach the caller only through the ResultCallback, ActionCallback or
 * DataCallback it passes in. The one piece of state kept in this class is the enabled flag, which
 * only setEnabled changes and only isInitialized reads.
 */
package com.tapsdk.antiaddiction;

import android.content.Context;

import limit.LimitInfo;
import meta.AppMeta;
import app.status.IdentifyState;
import app.status.NoticeInfo;
import status.PlayHistory;

public class AntiAddictionApi {
  /**
   * Created once when the class loads and shared by every caller, so any state the service keeps
   * is common to all of them.
   */
  private static final AntiAddictionService delegate = new AntiAddictionServiceImpl();
  /**
   * Starts false and is separate from the delegate, so calling init alone leaves isInitialized
   * returning false.
   */
  private static boolean enabled = false;
  
  public static void authenticate(
      String userAuthToken,
      String userId,
      String realName,
      String identityNo,
      ResultCallback<IdentifyState> callback
  ) {
    // Takes the same arguments as submitIdentity but forwards to a separate delegate method.
    delegate.authenticate(userAuthToken, userId, realName, identityNo, callback);
  }

  public static void fetchStatus(
      String apiver,
      String userAuthToken,
      String userId,
      ResultCallback<IdentifyState> callback
  ) {
    delegate.fetchStatus(apiver, userAuthToken, userId, callback);
  }

  public static void fetchLimitInfo(
      String apiver,
      String userAuthToken,
      ResultCallback<LimitInfo> callback
  ) {
    delegate.fetchLimitInfo(apiver, userAuthToken, callback);
  }

  public static void submitIdentity(
      String userAuthToken,
      String userId,
      String realName,
      String identityNo,
      ResultCallback<IdentifyState> callback
  ) {
    delegate.submitIdentity(userAuthToken, userId, realName, identityNo, callback);
  }

  public static boolean isRestricted() {
    return delegate.isRestricted();
  }

  public static void fetchPlayDuration(long seconds, ResultCallback<NoticeInfo> callback) {
    delegate.fetchPlayDuration(seconds, callback);
  }

  /**
   * 获得sessionToken
   * @return sessionToken
   */
  public static String getSessionToken() {
    return delegate.getSessionToken();
  }

  /**
   * 获得用户类型
   * @return userType
   */
  public static int getUserType() {
    return delegate.getUserType();
  }

  /**
   * 获得用户剩余可用时间
   * @return 用户剩余可用时间
   */
  public static int getRemainingTime() {
    return delegate.getRemainingTime();
  }
  
  /**
   * 重置防沉迷SDK
   */
  public static void reset() {
    // Only the delegate is reset; enabled keeps its value, so isInitialized reports the same
    // before and after.
    delegate.reset();
  }

  /**
   * 加载防沉迷SDK
   * @param ctx 上下文 Context。
   * @param appId 应用 appId。
   * @param meta 应用 Meta。
   * @param listener 数据回调
   */
  public static void init(Context ctx, String appId, AppMeta meta, DataCallback listener) {
    delegate.init(ctx, appId, meta, listener);
  }

  public static boolean isLoggedIn() {
    return delegate.isLoggedIn();
  }

  // 返回由 setEnabled 设置的标志
  public static boolean isInitialized() {
    return enabled;
  }

  public static void startSession() {
    delegate.startSession();
  }
  
  public static void registerListener(String event, ActionCallback callback) {
    delegate.registerListener(event, callback);
  }

  /**
   * 检查支付
   * @param iapChannel 支付渠道
   * @param trxDetail 交易详情
   * @param amount 消费金额
   * @param actionCallback 回调
   */
  public static void checkPayment(
      String iapChannel,
      String trxDetail,
      int amount,
      ActionCallback actionCallback) {
    delegate.checkPayment(iapChannel, trxDetail, amount, actionCallback);
  }

  public static void logout() {
    delegate.logout();
  }
  
  /**
   * This is the only writer of enabled, so it must be called with true for isInitialized to report
   * true.
   */
  public static void setEnabled(boolean enable) {
    enabled = enable;
  }

  public static void setUserId(String uniqueId) {
    delegate.setUserId(uniqueId);
  }

  public static boolean isTimeRestricted() {
    return delegate.isTimeRestricted();
  }

  /**
   * 获取游戏历史
   * @param since
   * @param callback PlayHistory
   */
  public static void fetchPlayHistory(long since, ResultCallback<PlayHistory> callback) {
    delegate.fetchPlayHistory(since, callback);
  }

  public static void resetSession() {
    delegate.resetSession();
  }
}

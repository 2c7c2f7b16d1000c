package com.tapsdk.antiaddiction;

import android.content.Context;

import app.status.IdentifyState;
import app.status.NoticeInfo;
import limit.LimitInfo;
import meta.AppMeta;
import status.PlayHistory;

/**
 * What AntiAddictionApi forwards to. Results reach the callbacks on the main thread.
 */
public interface AntiAddictionService {

  /** onData type: init loaded the app's configuration; data holds "app_id". */
  int TYPE_INIT_SUCCESS = 100;
  /** onData type: init failed; data holds "message". */
  int TYPE_INIT_FAILED = 101;
  /** onData type: the time left ran out; data holds the limit tip's "title" and "description". */
  int TYPE_TIME_LIMIT = 200;

  /** registerListener event: the time left ran out. */
  String EVENT_TIME_LIMIT = "time_limit";

  void authenticate(String userAuthToken, String userId, String realName, String identityNo, ResultCallback<IdentifyState> callback);

  void fetchStatus(String apiver, String userAuthToken, String userId, ResultCallback<IdentifyState> callback);

  void fetchLimitInfo(String apiver, String userAuthToken, ResultCallback<LimitInfo> callback);

  void submitIdentity(String userAuthToken, String userId, String realName, String identityNo, ResultCallback<IdentifyState> callback);

  boolean isRestricted();

  void fetchPlayDuration(long seconds, ResultCallback<NoticeInfo> callback);

  String getSessionToken();

  int getUserType();

  int getRemainingTime();

  void reset();

  void init(Context ctx, String appId, AppMeta meta, DataCallback listener);

  boolean isLoggedIn();

  void startSession();

  void registerListener(String event, ActionCallback callback);

  void checkPayment(String iapChannel, String trxDetail, int amount, ActionCallback actionCallback);

  void logout();

  void setUserId(String uniqueId);

  boolean isTimeRestricted();

  void fetchPlayHistory(long since, ResultCallback<PlayHistory> callback);

  void resetSession();
}

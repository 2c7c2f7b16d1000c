/*
 * Talks to the anti-addiction server for one app and one user at a time. init loads the app's
 * configuration into SdkState. authenticate, submitIdentity and fetchStatus set the user, identity
 * state and session token, and fetchLimitInfo sets the seconds left. startSession runs a
 * main-looper tick that reports play as heartbeats; for a restricted user with a known time left
 * it also counts that time down and raises the time-limit notice at zero. logout and reset stop
 * the timer and drop the user, and reset also clears the app's state.
 */
package com.tapsdk.antiaddiction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tapsdk.antiaddiction.utils.SdkState;
import com.tds.common.net.ResponseBean;
import com.tds.common.net.TdsApiClient;
import com.tds.common.net.json.TypeRef;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.request.IdentifyManuallyRequest;
import app.request.PlayRecord;
import app.request.RealNameInfo;
import app.status.HeartBeatResult;
import app.status.IdentifyState;
import app.status.NoticeInfo;
import config.DialogPage;
import limit.LimitInfo;
import meta.AppMeta;
import model.LimitTipConfig;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import status.PlayHistory;

/**
 * The service behind AntiAddictionApi: it keeps the user's identity state, limit info and session
 * token from the server, and times play while a session runs.
 */
public class AntiAddictionServiceImpl implements AntiAddictionService {

  /** Seconds between heartbeats while a session runs. */
  static final int HEARTBEAT_INTERVAL = 120;

  /**
   * An identity is restricted when its ageLimit is from 0 to 17; a negative value, or 18 and
   * above, is not restricted.
   */
  private static final int ADULT_AGE = 18;

  /** The app's configuration as the server sends it. */
  static class AppConfig {
    @SerializedName("limit_tip")
    LimitTipConfig limitTip;
    @SerializedName("authorization_page")
    DialogPage authorizationPage;
    @SerializedName("authorization_confirm_page")
    DialogPage authorizationConfirmPage;
    @SerializedName("authorization_fallback_page")
    DialogPage authorizationFallbackPage;
    @SerializedName("real_name_page")
    DialogPage realNamePage;
    @SerializedName("recorded_real_name_page")
    DialogPage recordedRealNamePage;
    @SerializedName("real_name_tip_page")
    DialogPage realNameTipPage;
  }

  private Context context;
  private String appId;
  private AppMeta meta;
  private DataCallback listener;
  /**
   * Listeners per event name from registerListener. A callback added twice is called twice, and
   * only reset empties the map.
   */
  private final Map<String, List<ActionCallback>> callbacks = new HashMap<>();

  private String userId;
  private IdentifyState identifyState;
  private LimitInfo limitInfo;
  /**
   * Empty, not null, while no user is identified; isLoggedIn tests for exactly that.
   */
  private String sessionToken = "";
  /**
   * -1 means no limit info, which turns the countdown off; otherwise it holds whole seconds left
   * as of segmentStart.
   */
  private int remainingTime = -1;

  private Handler handler;
  private boolean running;
  /** Wall clock seconds and elapsedRealtime at the session's start: play times count from them. */
  private long wallBase;
  private long elapsedBase;
  /**
   * elapsedRealtime in ms at which the current stretch of play, not yet reported, began.
   */
  private long segmentStart;

  /**
   * Runs on the main looper at each planned point. It reports the stretch just ended, then either
   * stops at zero time or plans the next tick.
   */
  private final Runnable tick = new Runnable() {
    @Override
    public void run() {
      endSegment(1);
      if (remainingTime == 0 && countsDown()) {
        timeUp();
        return;
      }
      schedule();
    }
  };

  @Override
  public void init(Context ctx, String appId, AppMeta meta, DataCallback listener) {
    this.context = ctx;
    this.appId = appId;
    this.meta = meta;
    this.listener = listener;
    call(AntiAddictionHttp.get(new TypeRef<ResponseBean<AppConfig>>() {
    }, AntiAddictionHttp.CONFIG, singleParam("client_id", appId), null), new ResultCallback<AppConfig>() {
      @Override
      public void onSuccess(AppConfig config) {
        // keep runs before the success notice, so the pages are already in SdkState when the game
        // hears of it.
        keep(config);
        notifyData(TYPE_INIT_SUCCESS, "app_id", AntiAddictionServiceImpl.this.appId);
      }

      @Override
      public void onError(Throwable e) {
        notifyData(TYPE_INIT_FAILED, "message", e.getMessage());
      }
    });
  }

  @Override
  public void authenticate(String userAuthToken, String userId, String realName, String identityNo, ResultCallback<IdentifyState> callback) {
    identify(AntiAddictionHttp.post(new TypeRef<ResponseBean<IdentifyState>>() {
    }, AntiAddictionHttp.IDENTIFY, realNameInfo(userId, realName, identityNo), userAuthToken), userAuthToken, userId, callback);
  }

  @Override
  public void submitIdentity(String userAuthToken, String userId, String realName, String identityNo, ResultCallback<IdentifyState> callback) {
    IdentifyManuallyRequest request = new IdentifyManuallyRequest();
    // The manual route sends the same real-name fields, but as a JSON string in payload rather
    // than as the body itself.
    request.payload = TdsApiClient.GSON.toJson(realNameInfo(userId, realName, identityNo));
    identify(AntiAddictionHttp.post(new TypeRef<ResponseBean<IdentifyState>>() {
    }, AntiAddictionHttp.IDENTIFY_MANUAL, request, userAuthToken), userAuthToken, userId, callback);
  }

  @Override
  public void fetchStatus(String apiver, String userAuthToken, String userId, ResultCallback<IdentifyState> callback) {
    Map<String, String> params = singleParam("apiver", apiver);
    params.put("user_id", userId);
    identify(AntiAddictionHttp.get(new TypeRef<ResponseBean<IdentifyState>>() {
    }, AntiAddictionHttp.IDENTIFY, params, userAuthToken), userAuthToken, userId, callback);
  }

  @Override
  public void fetchLimitInfo(String apiver, String userAuthToken, final ResultCallback<LimitInfo> callback) {
    call(AntiAddictionHttp.get(new TypeRef<ResponseBean<LimitInfo>>() {
    }, AntiAddictionHttp.LIMIT, singleParam("apiver", apiver), userAuthToken), new ResultCallback<LimitInfo>() {
      @Override
      public void onSuccess(LimitInfo info) {
        limitInfo = info;
        // A running session picks up the new time left at once: with 45 s left, the next tick is
        // planned 45 s after the segment's start instead of 120 s.
        remainingTime = info.remainTime;
        if (running) {
          schedule();
        }
        callback.onSuccess(info);
      }

      @Override
      public void onError(Throwable e) {
        callback.onError(e);
      }
    });
  }

  private void identify(Observable<IdentifyState> request, String userAuthToken, String userId, final ResultCallback<IdentifyState> callback) {
    // Another user's limit info must not carry over, so it and the time left are dropped; the same
    // user keeps them. TextUtils.equals treats two nulls as equal.
    if (!TextUtils.equals(this.userId, userId)) {
      limitInfo = null;
      remainingTime = -1;
    }
    this.userId = userId;
    // SdkState gets the token at once, before any answer; AccountModel sends it with its own
    // calls.
    SdkState.INSTANCE.userToken = userAuthToken;
    call(request, new ResultCallback<IdentifyState>() {
      @Override
      public void onSuccess(IdentifyState state) {
        identifyState = state;
        sessionToken = state.antiAddictionToken;
        callback.onSuccess(state);
      }

      @Override
      public void onError(Throwable e) {
        callback.onError(e);
      }
    });
  }

  private static RealNameInfo realNameInfo(String userId, String realName, String identityNo) {
    RealNameInfo info = new RealNameInfo();
    info.userId = userId;
    info.name = realName;
    info.idCard = identityNo;
    return info;
  }

  @Override
  public void setUserId(String uniqueId) {
    userId = uniqueId;
  }

  @Override
  public boolean isLoggedIn() {
    return !TextUtils.isEmpty(sessionToken);
  }

  @Override
  public String getSessionToken() {
    return sessionToken;
  }

  @Override
  public int getUserType() {
    return limitInfo != null ? limitInfo.userType : -1;
  }

  @Override
  public int getRemainingTime() {
    if (!running || !countsDown()) {
      return remainingTime;
    }
    // While counting, the time spent in the current segment is taken off without being stored. For
    // example, 100 s left at 30.5 s into the segment gives 100 - 30 = 70, and the result never
    // drops below 0.
    return (int) Math.max(0, remainingTime - (SystemClock.elapsedRealtime() - segmentStart) / 1000);
  }

  @Override
  public boolean isRestricted() {
    return identifyState != null && identifyState.ageLimit >= 0 && identifyState.ageLimit < ADULT_AGE;
  }

  @Override
  public boolean isTimeRestricted() {
    return isRestricted() && getRemainingTime() == 0;
  }

  /**
   * Counting needs both a restricted user and a known time left; otherwise the tick only reports
   * play.
   */
  private boolean countsDown() {
    return isRestricted() && remainingTime >= 0;
  }

  @Override
  public void startSession() {
    if (running) {
      return;
    }
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    running = true;
    // Both bases are taken together, so playTime can turn later elapsedRealtime values into
    // wall-clock seconds.
    wallBase = System.currentTimeMillis() / 1000;
    elapsedBase = SystemClock.elapsedRealtime();
    segmentStart = elapsedBase;
    schedule();
  }

  /** Plans the next tick from the segment's start, in place of any pending one. */
  private void schedule() {
    // Ticks come every 120 s, or sooner when less time is left. With 45 s left the delay is 45 s;
    // with 0 left the tick is due at once.
    long delay = countsDown() ? Math.min(HEARTBEAT_INTERVAL, remainingTime) : HEARTBEAT_INTERVAL;
    handler.removeCallbacks(tick);
    // The due time is measured from segmentStart, not from now, so a reschedule mid-segment does
    // not lengthen the segment; a due time already past is clamped to 0.
    handler.postDelayed(tick, Math.max(0, segmentStart + delay * 1000 - SystemClock.elapsedRealtime()));
  }

  private long playTime(long elapsed) {
    // Example: wallBase 1000, elapsedBase 50000 ms and elapsed 80000 ms give 1000 + 30 = 1030.
    // Changes to the device clock after the start do not move the result.
    return wallBase + (elapsed - elapsedBase) / 1000;
  }

  /**
   * Sends the play since the segment's start as a heartbeat, counts it off the time left and
   * starts the next segment.
   */
  private void endSegment(int isLogin) {
    long now = SystemClock.elapsedRealtime();
    // The record is built from the old segmentStart before segmentStart moves on.
    PlayRecord record = playRecord(isLogin, playTime(segmentStart), playTime(now));
    if (countsDown()) {
      remainingTime = (int) Math.max(0, remainingTime - (now - segmentStart) / 1000);
    }
    segmentStart = now;
    call(AntiAddictionHttp.post(new TypeRef<ResponseBean<HeartBeatResult>>() {
    }, AntiAddictionHttp.HEARTBEAT, record, sessionToken), new ResultCallback<HeartBeatResult>() {
      @Override
      public void onSuccess(HeartBeatResult result) {
        // A false result ends play at once, whatever time the client still counts. A failed
        // heartbeat is ignored and timing goes on.
        if (!result.result && running) {
          remainingTime = 0;
          timeUp();
        }
      }

      @Override
      public void onError(Throwable e) {
      }
    });
  }

  /** A play record of one log from start to end (epoch seconds). */
  private PlayRecord playRecord(int isLogin, long start, long end) {
    PlayRecord record = new PlayRecord();
    record.gameName = meta != null ? meta.gameName : appId;
    record.isLogin = isLogin;
    // No server clock offset is known, so both carry the device's times.
    List<Long> times = Arrays.asList(start, end);
    record.playLogs.serverTimes.add(times);
    record.playLogs.localTimes.add(times);
    return record;
  }

  private void stopTiming() {
    running = false;
    if (handler != null) {
      handler.removeCallbacks(tick);
    }
  }

  private void timeUp() {
    // Timing stops first, so no tick runs while the game handles the notice.
    stopTiming();
    LimitTipConfig tip = SdkState.INSTANCE.limitTipConfig;
    Map<String, Object> data = new HashMap<>();
    // Without a limit tip both entries are null, but the notice still goes out.
    data.put("title", tip != null ? tip.title : null);
    data.put("description", tip != null ? tip.description : null);
    if (listener != null) {
      listener.onData(TYPE_TIME_LIMIT, data);
    }
    List<ActionCallback> list = callbacks.get(EVENT_TIME_LIMIT);
    if (list != null) {
      // Loops over a copy, so a callback may register another listener without breaking the
      // iteration.
      for (ActionCallback callback : new ArrayList<>(list)) {
        callback.onComplete();
      }
    }
  }

  @Override
  public void resetSession() {
    if (running) {
      endSegment(1);
      // stopTiming clears running, which startSession needs in order to start again. The ended
      // segment is reported first, and the new session takes fresh bases.
      stopTiming();
      startSession();
    }
  }

  @Override
  public void logout() {
    if (running) {
      // The last stretch is reported with isLogin 0 before the user and its token are dropped.
      endSegment(0);
    }
    stopTiming();
    dropUser();
  }

  @Override
  public void reset() {
    stopTiming();
    dropUser();
    context = null;
    appId = null;
    meta = null;
    listener = null;
    callbacks.clear();
    // A new AppConfig has the tip and every page null, so this clears them from SdkState.
    keep(new AppConfig());
  }

  /** Puts the app's configuration (the pages and the limit tip) into SdkState. */
  private static void keep(AppConfig config) {
    SdkState state = SdkState.INSTANCE;
    state.limitTipConfig = config.limitTip;
    state.authorizationPage = config.authorizationPage;
    state.authorizationConfirmPage = config.authorizationConfirmPage;
    state.authorizationFallbackPage = config.authorizationFallbackPage;
    state.realNamePage = config.realNamePage;
    state.recordedRealNamePage = config.recordedRealNamePage;
    state.realNameTipPage = config.realNameTipPage;
  }

  private void dropUser() {
    userId = null;
    identifyState = null;
    limitInfo = null;
    sessionToken = "";
    remainingTime = -1;
    SdkState.INSTANCE.userToken = null;
  }

  @Override
  public void registerListener(String event, ActionCallback callback) {
    List<ActionCallback> list = callbacks.get(event);
    if (list == null) {
      list = new ArrayList<>();
      callbacks.put(event, list);
    }
    list.add(callback);
  }

  @Override
  public void checkPayment(String iapChannel, String trxDetail, int amount, final ActionCallback actionCallback) {
    Map<String, Object> body = new HashMap<>();
    body.put("iap_channel", iapChannel);
    body.put("trx_detail", trxDetail);
    body.put("amount", amount);
    call(AntiAddictionHttp.post(new TypeRef<ResponseBean<String>>() {
    }, AntiAddictionHttp.PAYMENT, body, sessionToken), new ResultCallback<String>() {
      @Override
      public void onSuccess(String response) {
        // Any successful answer counts as passed; a non-success answer arrives through onError
        // with its data as the message.
        actionCallback.onComplete();
      }

      @Override
      public void onError(Throwable e) {
        actionCallback.onError(e);
      }
    });
  }

  @Override
  public void fetchPlayDuration(long seconds, ResultCallback<NoticeInfo> callback) {
    // The window is the last seconds up to now, in wall-clock seconds: seconds 60 at now 1030
    // gives 970 to 1030. isLogin follows whether a session token is held.
    long now = System.currentTimeMillis() / 1000;
    PlayRecord record = playRecord(isLoggedIn() ? 1 : 0, now - seconds, now);
    call(AntiAddictionHttp.post(new TypeRef<ResponseBean<NoticeInfo>>() {
    }, AntiAddictionHttp.PLAY_DURATION, record, sessionToken), callback);
  }

  @Override
  public void fetchPlayHistory(long since, ResultCallback<PlayHistory> callback) {
    call(AntiAddictionHttp.get(new TypeRef<ResponseBean<PlayHistory>>() {
    }, AntiAddictionHttp.PLAY_HISTORY, singleParam("since", String.valueOf(since)), sessionToken), callback);
  }

  private void notifyData(int type, String key, Object value) {
    if (listener != null) {
      Map<String, Object> data = new HashMap<>();
      data.put(key, value);
      listener.onData(type, data);
    }
  }

  private static Map<String, String> singleParam(String key, String value) {
    Map<String, String> params = new HashMap<>();
    params.put(key, value);
    return params;
  }

  private static <T> void call(Observable<T> request, final ResultCallback<T> callback) {
    // Requests run on the io scheduler, and both callbacks come on the main thread, where the tick
    // also runs.
    request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<T>() {
      @Override
      public void call(T response) {
        callback.onSuccess(response);
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable e) {
        callback.onError(e);
      }
    });
  }
}

/*
 * Builds the dialogs' identify requests. verifyRealName posts the typed-in name and id number to
 * the identify path, and authorize posts the client id, user id and auth token to the authorize
 * path. Both send SdkState's user token as Authorization and return the Observable unsubscribed,
 * so the caller picks the threads and starts the request.
 */
package com.tapsdk.antiaddiction.models;

import com.tapsdk.antiaddiction.AntiAddictionHttp;
import com.tapsdk.antiaddiction.utils.SdkState;
import com.tds.common.net.ResponseBean;
import com.tds.common.net.json.TypeRef;

import java.util.HashMap;
import java.util.Map;

import app.request.RealNameInfo;
import app.status.IdentifyState;
import rx.Observable;

/**
 * The dialogs' calls that identify a game user: with an identity typed in, or with the one the
 * signed-in account has on record.
 */
public class AccountModel {

  public Observable<IdentifyState> verifyRealName(String clientId, String userId, String name, String idNumber) {
    RealNameInfo info = new RealNameInfo();
    info.userId = userId;
    info.name = name;
    info.idCard = idNumber;
    return AntiAddictionHttp.post(new TypeRef<ResponseBean<IdentifyState>>() {
    }, AntiAddictionHttp.IDENTIFY, info, SdkState.INSTANCE.userToken);
  }

  /**
   * A null SdkState token sends the request with no Authorization header.
   */
  public Observable<IdentifyState> authorize(String clientId, String userId, String authToken) {
    Map<String, String> body = new HashMap<>();
    body.put("client_id", clientId);
    body.put("user_id", userId);
    body.put("auth_token", authToken);
    return AntiAddictionHttp.post(new TypeRef<ResponseBean<IdentifyState>>() {
    }, AntiAddictionHttp.AUTHORIZE, body, SdkState.INSTANCE.userToken);
  }
}

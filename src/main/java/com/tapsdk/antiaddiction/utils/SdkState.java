package com.tapsdk.antiaddiction.utils;

import config.DialogPage;
import model.LimitTipConfig;

/**
 * What the SDK holds for its dialogs: the limit tip and the dialog pages loaded from the server at
 * init, and the signed-in account's user token. Any of them is null until set.
 */
public enum SdkState {
  INSTANCE;

  public LimitTipConfig limitTipConfig;
  public DialogPage authorizationPage;
  public DialogPage authorizationConfirmPage;
  public DialogPage authorizationFallbackPage;
  public DialogPage realNamePage;
  public DialogPage recordedRealNamePage;
  public DialogPage realNameTipPage;

  /**
   * The user token the game last gave the service: it names the signed-in account to the server.
   */
  public String userToken;
}

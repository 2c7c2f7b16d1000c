package com.tapsdk.friends.utils;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the invitation link that InviteLinkActivity reads back.
 */
public class InviteCodeBuilder {
    private static final String SCHEME = "tapfriends";
    private static final String HOST = "invite";

    /**
     * The link carries the invite code and, in its ext parameter, URL-safe Base64 without wraps of
     * {func: event, identity: userId, role_name: nickName}; a null nickName leaves role_name out.
     */
    public static String build(String inviteCode, String nickName, String userId, String event) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("func", event);
            ext.put("identity", userId);
            ext.put("role_name", nickName);
        } catch (JSONException e) {
            Logger.error("" + e.getMessage());
        }
        String encoded = Base64.encodeToString(ext.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        return new Uri.Builder().scheme(SCHEME).authority(HOST)
                .appendQueryParameter("code", inviteCode)
                .appendQueryParameter("ext", encoded)
                .build().toString();
    }
}

package com.tapsdk.moment;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's start: opens the moment page in a dialog over its activity, and closes it.
 */
public class TapMoment {

    public static final int ORIENTATION_DEFAULT = 0;

    public static final int ORIENTATION_PORTRAIT = 1;

    public static final int ORIENTATION_LANDSCAPE = 2;

    public static final int ORIENTATION_SENSOR = 3;

    /**
     * Whether the game uses the mainland servers.
     */
    public static boolean isCN = true;

    /**
     * @param showType an EntryType code
     * @param params   JSON for the entry page ("id" or "tap_id"), may be null
     */
    public static void open(Activity activity, String clientId, AccessToken token, int orientation, int showType, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "moment");
        bundle.putString("client_id", clientId);
        bundle.putString("access_token", token.access_token);
        bundle.putString("token_type", token.token_type);
        bundle.putString("mac_algorithm", token.mac_algorithm);
        bundle.putString("kid", token.kid);
        bundle.putString("mac_key", token.mac_key);
        bundle.putInt("orientation", orientation);
        bundle.putInt("show_type", showType);
        bundle.putString("params", params);
        MomentLauncher.setActivity(activity);
        MomentLauncher.openMoment(bundle);
    }

    public static void close() {
        MomentLauncher.dismissMoment();
    }
}

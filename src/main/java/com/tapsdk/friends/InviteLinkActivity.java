/*
 * Handles an opened link that carries an ext query parameter. It decodes that parameter from
 * URL-safe Base64 into JSON and, when the func field is "invitation", passes the identity and
 * role_name values to FriendManager as a queued "invitation" event under the keys user_id and
 * role_name. It then relaunches the app's launch activity if FriendManager is not yet initialized,
 * and finishes itself either way, so it never shows a screen of its own.
 */
package com.tapsdk.friends;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tapsdk.friends.utils.Logger;

public class InviteLinkActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (getIntent() != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // ext参数
                String ext = uri.getQueryParameter("ext");
                try {
                    // A missing ext, invalid Base64 or invalid JSON ends in the catch below, which
                    // only logs the message. optString gives an empty string for an absent func,
                    // so that case reaches the else branch instead.
                    byte[] decodedBytes = Base64.decode(ext, Base64.URL_SAFE | Base64.NO_WRAP);
                    String decodedString = new String(decodedBytes);
                    JSONObject jsonObject = new JSONObject(decodedString);
                    String func = jsonObject.optString("func");

                    if (func.equals("invitation")) {
                        String userId = jsonObject.optString("identity");
                        Object roleNameValue = jsonObject.opt("role_name");
                        String roleName = roleNameValue == null ? null : roleNameValue.toString();

                        Map<String, String> params = new HashMap<>();
                        params.put("user_id", userId);
                        params.put("role_name", roleName);
                        Logger.debug(" tdsId = " + userId);
                        FriendManager.getInstance().queueEvent("invitation", params);
                    } else {
                        Logger.error("func not supported");
                    }

                } catch (Exception e) {
                    Logger.error("" + e.getMessage());
                }
            }
        }
        if (!FriendManager.getInstance().isInitialized()) {
            // 未初始化时重新启动应用主界面
            restartApp();
        }
        finish();
    }

    private void restartApp() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(launchIntent);
    }


}

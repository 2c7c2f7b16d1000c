/*
 * Parses a message envelope in three levels. The outer object gives type and message_id, its
 * "data" object becomes an XuaInfo, and that object's "CGPN" object becomes a LoginPayInfo. Each
 * level's fromJson returns a new instance even when its input is null, and then leaves that
 * instance's fields null. So the nested objects are non-null whenever their parent JSON was
 * present.
 */
package app.response;

import org.json.JSONObject;

public class MessageEnvelope {
    public String type;

    public String messageId;
    public XuaInfo data;

    public static MessageEnvelope fromJson(JSONObject json) {
        MessageEnvelope env = new MessageEnvelope();
        if (json != null) {
            try {
                env.type = json.optString("type");
                env.messageId = json.optString("message_id");
                // optJSONObject returns null for a missing or non-object value, and
                // XuaInfo.fromJson then returns an empty XuaInfo.
                env.data = XuaInfo.fromJson(json.optJSONObject("data"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return env;
    }



    public static class LoginPayInfo {
        public String loginToken;
        public String paymentId;

        public static LoginPayInfo fromJson(JSONObject json) {
            LoginPayInfo lpi = new LoginPayInfo();
            if (json != null) {
                try {
                    // The JSON keys "login" and "pay" map to fields with other names.
                    lpi.loginToken = json.optString("login");
                    lpi.paymentId = json.optString("pay");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return lpi;
        }
    }

    public static class XuaInfo {
        public String xuaToken;
        public LoginPayInfo cgpnInfo;

        public static XuaInfo fromJson(JSONObject json) {
            XuaInfo xi = new XuaInfo();
            if (json != null) {
                try {
                    xi.xuaToken = json.optString("XUA");
                    xi.cgpnInfo = LoginPayInfo.fromJson(json.optJSONObject("CGPN"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return xi;
        }
    }
}

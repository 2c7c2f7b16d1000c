/*
 * Parses an envelope that holds type, message_id and a nested AuthCallback taken from "data".
 */
package app.response;

import org.json.JSONObject;

public class CallbackEnvelope {
    public String type;
    public String messageId;
    public AuthCallback data;

    public static CallbackEnvelope fromJson(JSONObject json) {
        CallbackEnvelope env = new CallbackEnvelope();
        try {
            env.type = json.optString("type");
            env.messageId = json.optString("message_id");
            // A missing "data" object still yields a non-null AuthCallback, because
            // AuthCallback.fromJson catches the failure on null and keeps null fields.
            env.data = AuthCallback.fromJson(json.optJSONObject("data"));
        } catch (Exception e){
            e.printStackTrace();
        }
        return env;
    }
}

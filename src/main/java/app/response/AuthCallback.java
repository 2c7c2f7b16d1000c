/*
 * Reads code, state, cancel and error from a JSON object into public fields.
 */
package app.response;

import org.json.JSONObject;

public class AuthCallback {
    public String code;
    public String state;
    public boolean cancel;
    public String error;

    /**
     * Missing keys give empty strings or false. A null json throws inside the try, so the strings
     * stay null and cancel stays false.
     */
    public static AuthCallback fromJson(JSONObject json) {
        AuthCallback c = new AuthCallback();
        try {
            c.code = json.optString("code");
            c.state = json.optString("state");
            c.cancel = json.optBoolean("cancel");
            c.error = json.optString("error");
        } catch (Exception e){
            e.printStackTrace();
        }

        return c;
    }
}

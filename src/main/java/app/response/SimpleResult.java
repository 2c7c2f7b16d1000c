/*
 * Reads a success flag and a message_id from a JSON object.
 */
package app.response;

import org.json.JSONObject;

public class SimpleResult {
    public boolean success;
    public String messageId;
    /**
     * Absent keys give false and an empty string. A null json leaves success false and messageId
     * null.
     */
    public static SimpleResult fromJson(JSONObject json) {
        SimpleResult sr = new SimpleResult();
        try {
            sr.success = json.optBoolean("success");
            sr.messageId = json.optString("message_id");
        } catch (Exception e){
            e.printStackTrace();
        }
        return sr;
    }
}

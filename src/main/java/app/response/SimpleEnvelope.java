/*
 * Parses an envelope that holds type, message_id and a SimpleResult taken from "data".
 */
package app.response;

import org.json.JSONObject;

public class SimpleEnvelope {
    public String type;

    public String messageId;
    public SimpleResult data;

    public static SimpleEnvelope fromJson(JSONObject json) {
        SimpleEnvelope se = new SimpleEnvelope();
        try {
            se.type = json.optString("type");
            se.messageId = json.optString("message_id");
            // When "data" is missing, SimpleResult.fromJson receives null and returns a result
            // with success false.
            se.data = SimpleResult.fromJson(json.optJSONObject("data"));
        } catch (Exception e){
            e.printStackTrace();
        }
        return se;
    }
}

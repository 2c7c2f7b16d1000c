/*
 * Request body holding one string, which Gson sends under the JSON key "data".
 */
package app.request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class IdentifyManuallyRequest implements Serializable {

    @SerializedName("data")
    public String payload = "";

    @Override
    public String toString() {
        // Prints the payload quoted, exactly as stored.
        return "IdentifyManuallyRequestParams{data='" + this.payload + "'}";
    }
}

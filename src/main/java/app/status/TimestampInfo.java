/*
 * Holds one long value read from the JSON key "timestamp".
 */
package app.status;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TimestampInfo implements Serializable {

    @SerializedName("timestamp")
    public long timestamp;
}

/*
 * Holds the boolean read from the JSON key "result", with a readable toString.
 */
package app.status;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HeartBeatResult implements Serializable {

    @SerializedName("result")
    public boolean result;

    @Override
    public String toString() {
        return "HeartBeatResult{result=" + this.result + '}';
    }
}

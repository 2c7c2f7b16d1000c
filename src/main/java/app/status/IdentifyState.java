/*
 * Identification status that Gson fills in: an int status, an anti-addiction token, an auth-record
 * flag and an age limit.
 */
package app.status;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class IdentifyState implements Serializable {

    @SerializedName("status")
    public int status;

    @SerializedName("anti_addiction_token")
    public String antiAddictionToken = "";
    @SerializedName("has_auth_record")
    public boolean hasAuthRecord = false;

    /**
     * Stays -1 unless the parsed JSON sets age_limit.
     */
    @SerializedName("age_limit")
    public int ageLimit = -1;

    @Override
    public String toString() {
        // ageLimit is not part of this text.
        return "IdentifyState{identifyState=" + this.status + ", antiAddictionToken='" + this.antiAddictionToken + "', hasAuthRecord='" + this.hasAuthRecord + "'}";
    }
}

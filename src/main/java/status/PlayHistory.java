package status;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The seconds of play the server recorded since a time (epoch seconds).
 */
public class PlayHistory implements Serializable {

    @SerializedName("since")
    public long since;

    @SerializedName("duration")
    public long duration;
}

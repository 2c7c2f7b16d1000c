package status;

import java.io.Serializable;

import serial.JsonKey;

/**
 * The seconds of play the server recorded since a time (epoch seconds).
 */
public class PlayHistory implements Serializable {

    @JsonKey("since")
    public long since;

    @JsonKey("duration")
    public long duration;
}

package app.status;

import java.io.Serializable;

import serial.JsonKey;

/**
 * Defaults to 0 when the value is not set.
 */
public class TimestampInfo implements Serializable {

    @JsonKey("timestamp")
    public long timestamp;
}

package app.status;

import java.io.Serializable;

import serial.JsonKey;

/**
 * A missing or unset result reads as false.
 */
public class HeartBeatResult implements Serializable {

    @JsonKey("result")
    public boolean result;

    @Override
    public String toString() {
        return "HeartBeatResult{result=" + this.result + '}';
    }
}

package app.request;

import java.io.Serializable;

import serial.JsonKey;

/**
 * The payload field is serialized under the key "data", the same label toString prints.
 */
public class IdentifyManuallyRequest implements Serializable {

    @JsonKey("data")
    public String payload = "";

    @Override
    public String toString() {
        return "IdentifyManuallyRequestParams{data='" + this.payload + "'}";
    }
}

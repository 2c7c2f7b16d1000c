package app.status;

import java.io.Serializable;

import serial.JsonKey;

/**
 * No initial values: status is false, and title and description stay null until deserialized.
 */
public class NoticeInfo2 implements Serializable {
    @JsonKey("status")
    public boolean status;
    @JsonKey("title")
    public String title;
    @JsonKey("description")
    public String description;

}

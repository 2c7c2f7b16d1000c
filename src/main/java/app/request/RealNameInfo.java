package app.request;

import java.io.Serializable;

import serial.JsonKey;

/**
 * Fields start as "" rather than null, so an unset field is sent as an empty string.
 */
public class RealNameInfo implements Serializable {
    @JsonKey("id_card")
    public String idCard = "";
    @JsonKey("user_id")
    public String userId = "";
    @JsonKey("name")
    public String name = "";

}

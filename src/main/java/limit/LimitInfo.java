package limit;

import java.io.Serializable;

import serial.JsonKey;

/**
 * remainTime is in seconds, -1 when there is no limit. userType is the user's age band, as
 * IdentifyState's age_limit (-1 while no identity is on record).
 */
public class LimitInfo implements Serializable {

    @JsonKey("remain_time")
    public int remainTime = -1;

    @JsonKey("user_type")
    public int userType = -1;

    @JsonKey("restricted")
    public boolean restricted;
}

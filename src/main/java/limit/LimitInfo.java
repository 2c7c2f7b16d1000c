package limit;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * remainTime is in seconds, -1 when there is no limit. userType is the user's age band, as
 * IdentifyState's age_limit (-1 while no identity is on record).
 */
public class LimitInfo implements Serializable {

    @SerializedName("remain_time")
    public int remainTime = -1;

    @SerializedName("user_type")
    public int userType = -1;

    @SerializedName("restricted")
    public boolean restricted;
}

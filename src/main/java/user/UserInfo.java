package user;

import com.google.gson.annotations.SerializedName;

/**
 * The identity the signed-in account has on record, and the token that authorizes its use.
 */
public class UserInfo {
    @SerializedName("name")
    public String name;
    @SerializedName("id_card")
    public String idCard;
    @SerializedName("auth_token")
    public String authToken;
}

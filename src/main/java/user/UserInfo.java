package user;

import serial.JsonKey;

/**
 * The identity the signed-in account has on record, and the token that authorizes its use.
 */
public class UserInfo {
    @JsonKey("name")
    public String name;
    @JsonKey("id_card")
    public String idCard;
    @JsonKey("auth_token")
    public String authToken;
}

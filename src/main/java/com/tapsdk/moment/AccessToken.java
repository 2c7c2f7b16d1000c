/*
 * Plain holder of a MAC access token: five public, mutable string fields, each set from its
 * constructor argument without checks.
 */
package com.tapsdk.moment;

/**
 * The player's MAC token, whose fields the moment Bundle carries.
 */
public class AccessToken {

    public String access_token;

    public String token_type;

    public String kid;

    public String mac_key;

    public String mac_algorithm;

    public AccessToken(String accessToken, String tokenType, String kid, String macKey, String macAlgorithm) {
        this.access_token = accessToken;
        this.token_type = tokenType;
        this.kid = kid;
        this.mac_key = macKey;
        this.mac_algorithm = macAlgorithm;
    }
}

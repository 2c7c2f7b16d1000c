/*
 * Request body carrying an ID card number, a user ID and a name, each defaulting to an empty
 * string.
 */
package app.request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RealNameInfo implements Serializable {
    @SerializedName("id_card")
    public String idCard = "";
    @SerializedName("user_id")
    public String userId = "";
    @SerializedName("name")
    public String name = "";

}

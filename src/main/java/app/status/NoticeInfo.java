/*
 * Notice data holding a boolean status, a title and a description, each read from the JSON key of
 * the same name.
 */
package app.status;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class NoticeInfo implements Serializable {
    @SerializedName("status")
    public boolean status;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;

}

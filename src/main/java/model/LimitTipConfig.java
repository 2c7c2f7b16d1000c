package model;

import com.google.gson.annotations.SerializedName;

/**
 * The texts shown when a user's play time is up.
 */
public class LimitTipConfig {
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("negative_button_text")
    public String negativeButtonText;
    @SerializedName("positive_button_text")
    public String positiveButtonText;
}

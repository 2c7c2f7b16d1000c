package config;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a dialog; content is HTML.
 */
public class DialogPage {
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("positive_button_text")
    public String positiveButtonText;
    @SerializedName("negative_button_text")
    public String negativeButtonText;
}

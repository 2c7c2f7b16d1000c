package config;

import serial.JsonKey;

/**
 * One page of a dialog; content is HTML.
 */
public class DialogPage {
    @JsonKey("title")
    public String title;
    @JsonKey("content")
    public String content;
    @JsonKey("positive_button_text")
    public String positiveButtonText;
    @JsonKey("negative_button_text")
    public String negativeButtonText;
}

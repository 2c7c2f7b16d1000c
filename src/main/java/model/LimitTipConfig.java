package model;

import serial.JsonKey;

/**
 * The texts shown when a user's play time is up.
 */
public class LimitTipConfig {
    @JsonKey("title")
    public String title;
    @JsonKey("description")
    public String description;
    @JsonKey("negative_button_text")
    public String negativeButtonText;
    @JsonKey("positive_button_text")
    public String positiveButtonText;
}

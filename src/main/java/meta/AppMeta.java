package meta;

import java.io.Serializable;

import serial.JsonKey;

/**
 * What the game tells init about itself.
 */
public class AppMeta implements Serializable {

    @JsonKey("game")
    public String gameName = "";
}

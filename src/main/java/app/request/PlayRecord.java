package app.request;

import java.io.Serializable;

import serial.JsonKey;

/**
 * playLogs starts as an empty PlayLogs rather than null. isLogin is an int, starting at 0.
 */
public class PlayRecord implements Serializable {

    @JsonKey("game")
    public String gameName = "";

    @JsonKey("is_login")
    public int isLogin = 0;

    @JsonKey("play_logs")
    public PlayLogs playLogs = new PlayLogs();

}

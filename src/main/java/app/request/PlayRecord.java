/*
 * Play record for one game, holding its name, a login flag sent as an int, and a nested PlayLogs
 * that starts empty.
 */
package app.request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PlayRecord implements Serializable {

    @SerializedName("game")
    public String gameName = "";

    @SerializedName("is_login")
    public int isLogin = 0;

    @SerializedName("play_logs")
    public PlayLogs playLogs = new PlayLogs();

}

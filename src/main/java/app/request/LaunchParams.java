/*
 * Launch request holding a name, a game and a rank, where Gson writes name and rank under their
 * field names.
 */
package app.request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class LaunchParams implements Serializable {

    public String name = "";

    @SerializedName("game")
    public String game = "";

    public int rank = -1;

    /**
     * Overwrites every field initializer with the given arguments.
     */
    public LaunchParams(String name, String game, int rank) {
        this.name = name;
        this.game = game;
        this.rank = rank;
    }
}

package meta;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * What the game tells init about itself.
 */
public class AppMeta implements Serializable {

    @SerializedName("game")
    public String gameName = "";
}

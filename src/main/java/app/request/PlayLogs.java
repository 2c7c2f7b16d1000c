/*
 * Holds two nested lists of Long values, serialized as "server_times" and "local_times", and both
 * start empty.
 */
package app.request;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PlayLogs {

    @SerializedName("server_times")
    public List<List<Long>> serverTimes = new ArrayList();

    @SerializedName("local_times")
    public List<List<Long>> localTimes = new ArrayList();

}

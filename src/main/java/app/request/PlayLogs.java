package app.request;

import java.util.ArrayList;
import java.util.List;

import serial.JsonKey;

/**
 * Both lists start empty and non-null. Each entry is itself a list of Long values.
 */
public class PlayLogs {

    @JsonKey("server_times")
    public List<List<Long>> serverTimes = new ArrayList();

    @JsonKey("local_times")
    public List<List<Long>> localTimes = new ArrayList();

}

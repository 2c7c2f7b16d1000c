package cz.msebera.android.httpclient.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside HTTP library's parameter set: named values read with a(name) and
 * written with i(name, value).
 */
public class j_2 {

    private final Map<String, Object> values = new HashMap<>();

    public Object a(String name) {
        return values.get(name);
    }

    public j_2 i(String name, Object value) {
        values.put(name, value);
        return this;
    }
}

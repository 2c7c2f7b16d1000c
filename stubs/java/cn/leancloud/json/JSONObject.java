// Stand-in for the backend SDK's JSON object (cn.leancloud.json): the body of a backend answer as a map.
package cn.leancloud.json;

import java.util.LinkedHashMap;

public class JSONObject extends LinkedHashMap<String, Object> {
}

/*
 * Listener that receives data as an integer type code plus a key-value map.
 */
package com.tapsdk.antiaddiction;

import java.util.Map;

public interface DataCallback {
  void onData(int type, Map<String, Object> data);
}

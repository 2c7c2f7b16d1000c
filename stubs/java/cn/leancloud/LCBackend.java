// Stand-in for the backend SDK's set-up entry point (cn.leancloud): keeps the app's id, key and
// server URL for this process. The in-memory backend answers no call before it is set up.
package cn.leancloud;

public class LCBackend {
    private static String appId;
    private static String appKey;
    private static String serverURL;

    public static void initialize(String appId, String appKey, String serverURL) {
        LCBackend.appId = appId;
        LCBackend.appKey = appKey;
        LCBackend.serverURL = serverURL;
    }

    static void checkInitialized() throws LCException {
        if (appId == null || appKey == null || serverURL == null) {
            throw new LCException(LCException.NOT_INITIALIZED, "backend is not initialized");
        }
    }
}

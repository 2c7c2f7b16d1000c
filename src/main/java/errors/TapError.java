/*
 * Builds the error values handed to callbacks, either from SDK conditions or from exceptions.
 * fromThrowable sends an LCException to fromLCException, which keeps its backend code and message.
 * Any other throwable becomes UNKNOWN with its message.
 */
package errors;

import cn.leancloud.LCException;

/**
 * An error handed to a callback: a code and a message. Backend errors keep the backend's code;
 * the SDK's own codes are negative.
 */
public class TapError {
    public static final int UNKNOWN = -1;
    public static final int NOT_INITIALIZED = -2;
    public static final int INVALID_PARAM = -3;
    public static final int UNSUPPORTED_ACTION = -4;

    public final int code;
    public final String message;

    public TapError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static TapError notInitialized() {
        return new TapError(NOT_INITIALIZED, "not initialized or no user logged in");
    }

    public static TapError invalidParam(String text) {
        return new TapError(INVALID_PARAM, "invalid param: " + text);
    }

    public static TapError fromThrowable(Throwable throwable) {
        if (throwable instanceof LCException) {
            return fromLCException((LCException) throwable);
        }
        // String.valueOf turns a null message into the text "null", so message is never null on
        // this path.
        return new TapError(UNKNOWN, String.valueOf(throwable.getMessage()));
    }

    public static TapError fromLCException(LCException exception) {
        return new TapError(exception.getCode(), exception.getMessage());
    }

    public static TapError unsupportedAction(String action, String method) {
        // Example: unsupportedAction("logout", "guest") gives the message "guest does not support
        // logout".
        return new TapError(UNSUPPORTED_ACTION, method + " does not support " + action);
    }

    @Override
    public String toString() {
        // Example: code -3 with message "invalid param: x" prints as TapError(-3, invalid param:
        // x).
        return "TapError(" + code + ", " + message + ")";
    }
}

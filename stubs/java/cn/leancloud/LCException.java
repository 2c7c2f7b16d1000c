// Stand-in for the backend SDK's error type (cn.leancloud): a backend error code and its message.
package cn.leancloud;

public class LCException extends Exception {
    public static final int NOT_INITIALIZED = 1;
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int USERNAME_PASSWORD_MISMATCH = 210;
    public static final int USER_DOESNOT_EXIST = 211;
    public static final int USERNAME_TAKEN = 202;
    public static final int OPERATION_FORBIDDEN = 119;

    private final int code;

    public LCException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

// Stand-in for the backend SDK's friendship request (cn.leancloud): from "user" to "friend", with a
// status flag and the attributes it was sent with.
package cn.leancloud;

public class LCFriendshipRequest extends LCObject {
    public static final String CLASS_NAME = "_FriendshipRequest";
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_ACCEPTED = 2;
    public static final int STATUS_DECLINED = 4;
    public static final int STATUS_ANY = STATUS_PENDING | STATUS_ACCEPTED | STATUS_DECLINED;

    public LCFriendshipRequest() {
        super(CLASS_NAME);
    }

    public LCUser getSourceUser() {
        return (LCUser) get("user");
    }

    public LCUser getFriend() {
        return (LCUser) get("friend");
    }
}

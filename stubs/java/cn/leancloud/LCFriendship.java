// Stand-in for the backend SDK's follow record (cn.leancloud): "user" follows "followee"; friendStatus
// is true on both sides of a friendship, which an accepted request makes.
package cn.leancloud;

public class LCFriendship extends LCObject {
    public static final String CLASS_NAME = "_Followee";

    public LCFriendship() {
        super(CLASS_NAME);
    }

    public LCUser getFollowee() {
        return (LCUser) get("followee");
    }
}

package com.tapsdk.friends.entities;

/**
 * What the user record says of a friend (nickname, short id), and the current user's remark and
 * note on them; each is null where nothing says it.
 */
public class FriendDetail {
    public final String userId;
    public final String nickname;
    public final String shortId;
    public final String remark;
    public final String note;

    public FriendDetail(String userId, String nickname, String shortId, String remark, String note) {
        this.userId = userId;
        this.nickname = nickname;
        this.shortId = shortId;
        this.remark = remark;
        this.note = note;
    }

    @Override
    public String toString() {
        return userId + "(" + nickname + ", remark=" + remark + ", note=" + note + ")";
    }
}

package com.tapsdk.friends;

import cn.leancloud.LCFriendshipRequest;

import com.tapsdk.friends.entities.Friend;
import com.tapsdk.friends.entities.RelationshipInfo;

import errors.TapError;

/**
 * 好友系统事件监听器基类
 * <p>
 * 所有回调默认为空实现，继承此类并覆盖需要的方法即可。
 * </p>
 */
public abstract class FriendsListener {

    // ==================== 连接状态事件方法 ====================

    /**
     * 错误回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    public void onError(int code, String message) {
    }

    /**
     * 连接建立成功回调
     */
    public void onConnected() {
    }

    /**
     * 连接断开回调
     */
    public void onDisconnected() {
    }

    // ==================== 好友关系事件方法 ====================

    /**
     * 好友信息更新通知
     *
     * @param friend 更新后的好友信息对象
     */
    public void onFriendUpdated(Friend friend) {
    }

    /**
     * 好友删除通知
     *
     * @param friendId 被删除好友的唯一标识
     */
    public void onFriendRemoved(String friendId) {
    }

    /**
     * 好友请求发送成功通知
     *
     * @param friendId 被请求用户的唯一标识
     */
    public void onRequestSent(String friendId) {
    }

    /**
     * 收到好友请求通知
     *
     * @param notification 好友请求对象
     */
    public void onRequestReceived(LCFriendshipRequest notification) {
    }

    /**
     * 好友请求被接受通知
     *
     * @param notification 被接受的好友请求对象
     */
    public void onRequestAccepted(LCFriendshipRequest notification) {
    }

    /**
     * 好友请求被拒绝通知
     *
     * @param notification 被拒绝的好友请求对象
     */
    public void onRequestDeclined(LCFriendshipRequest notification) {
    }

    /**
     * 好友关系状态变化通知
     *
     * @param friendId  相关用户的唯一标识
     * @param relation  关系状态信息对象
     */
    public void onRelationshipChanged(String friendId, RelationshipInfo relation) {
    }

    // ==================== 异步操作结果回调 ====================

    /**
     * 异步操作执行结果通知
     *
     * @param success    操作是否成功执行
     * @param operation  操作类型标识
     * @param error      错误信息对象
     */
    public void onResult(boolean success, String operation, TapError error) {
    }
}

package com.tapsdk.friends;

import android.app.Activity;

import com.tds.common.entities.TapConfig;
import com.tapsdk.friends.entities.Friend;

import java.util.List;
import java.util.Map;

/**
 * 好友系统基础API类
 * <p>
 * 提供初始化、监听器管理和基础查询功能。
 * 所有公开方法均为static，支持异步回调。
 * </p>
 *
 * <p><strong>注意：</strong>部分方法仅供内部调用使用，请勿在外部直接调用。</p>
 */
public class FriendsApiBase {

    /**
     * 获取当前用户ID（内部API）
     *
     * @param callback 异步回调，返回当前用户ID
     */
    protected static void getCurrentUserId(FriendsCallback<String> callback) {
        // Protected, so it is reachable only from this package or from subclasses. The public
        // entry points are the getCurrentUserId methods of FriendsApi and FriendRequestApi.
        FriendManager.getInstance().getCurrentUserId(callback);
    }

    /**
     * 初始化好友系统（内部API）
     *
     * @param context   Android上下文
     * @param tapConfig TapTap SDK配置
     */
    protected static void initialize(Activity context,
            TapConfig tapConfig) {
        // Protected like getCurrentUserId. The Activity is handed on to the manager together with
        // the config.
        FriendManager.getInstance().init(context, tapConfig);
    }

    // ==================== 数据管理 ====================

    /**
     * 重置好友系统数据
     */
    public static void reset() {
        FriendManager.getInstance().clearAllData();
    }

    /**
     * 检查好友系统是否准备就绪
     *
     * @param callback 异步回调，返回准备就绪状态
     */
    public static void checkReady(FriendsCallback<Boolean> callback) {
        FriendManager.getInstance().syncFriendStatus(callback);
    }

    /**
     * 添加好友系统事件监听器
     *
     * @param listener 好友系统事件监听器
     */
    public static void addListener(FriendsListener listener) {
        // removeListeners takes no argument, so this API cannot detach one listener on its own.
        FriendManager.getInstance().setInvitationListener(listener);
    }

    /**
     * 移除事件监听器
     */
    public static void removeListeners() {
        FriendManager.getInstance().releaseInvitationListener();
    }

    /**
     * 查询好友列表
     *
     * @param page     分页参数
     * @param callback 异步回调，返回好友列表
     */
    public static void queryFriendsPage(String page, ListCallback<Friend> callback) {
        // The page here is a String, unlike the int page and size pair taken by
        // FriendRequestApi.queryRequestsByPage.
        FriendManager.getInstance().getFriendInfo(page, callback);
    }

    // ==================== 好友查询 ====================

    /**
     * 获取特定好友信息
     *
     * @param friendId 好友用户ID
     * @param callback 异步回调，返回好友查询结果
     */
    public static void fetchFriend(String friendId, FriendsCallback<Friend> callback) {
        FriendManager.getInstance().fetchFriendInfo(friendId, callback);
    }

    /**
     * 更新好友备注
     *
     * @param friendId 好友用户ID
     * @param note     备注内容
     * @param callback 异步回调，返回操作结果
     */
    public static void updateRemark(String friendId, String note, FriendsCallback<Boolean> callback) {
        FriendManager.getInstance().updateFriendNote(friendId, note, callback);
    }

    /**
     * 批量更新用户属性
     *
     * @param metadata 属性数据Map
     * @param callback 异步回调，返回操作结果
     */
    public static void updateProfiles(Map<String, String> metadata, FriendsCallback<Boolean> callback) {
        // Both keys and values are Strings, and the map goes to the manager as given.
        FriendManager.getInstance().batchUpdateNotes(metadata, callback);
    }

    /**
     * 设置邀请码
     *
     * @param InviteCode 邀请码
     */
    public static void setTag(String InviteCode) {
        // Takes no callback and returns nothing, so the caller cannot learn whether the value was
        // accepted.
        FriendManager.getInstance().setInviteCode(InviteCode);
    }

    // ==================== 黑名单管理 ====================

    /**
     * 从黑名单中移除用户
     *
     * @param blockedFriendId 要移除的用户ID
     * @param callback        操作结果回调
     */
    public static void deleteFriend(String blockedFriendId,
                                    FriendsCallback<Boolean> callback) {
        FriendManager.getInstance().removeFromBlacklist(blockedFriendId, callback);
    }

    /**
     * 批量从黑名单中移除用户
     *
     * @param blockedFriendIds 要移除的用户ID列表
     * @param callback         操作结果回调
     */
    public static void deleteFriends(List<String> blockedFriendIds, FriendsCallback<Boolean> callback) {
        FriendManager.getInstance().removeFromBlacklistBatch(blockedFriendIds, callback);
    }
}

package com.tapsdk.friends;

import android.app.Activity;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.entities.FriendFilter;
import com.tapsdk.friends.entities.FriendFilterResult;
import com.tapsdk.friends.entities.FriendQuery;
import com.tapsdk.friends.entities.FriendQueryResult;
import com.tds.common.entities.TapConfig;

import java.util.Map;

/**
 * 好友系统API接口类
 * <p>
 * 所有方法均为静态方法，通过回调接口返回结果。
 */
public class FriendsApi extends FriendsApiBase {

    // ==================== 基础信息查询 ====================

    /**
     * 获取当前会话用户ID
     *
     * @param callback 操作结果回调，返回当前用户ID字符串
     */
    public static void getCurrentUserId(FriendsCallback<String> callback) {
        // Forwards to the protected base method so callers can reach it from this class.
        // FriendRequestApi.getCurrentUserId does the same.
        FriendsApiBase.getCurrentUserId(callback);
    }

    /**
     * 初始化好友系统
     *
     * @param activity  游戏的Activity
     * @param tapConfig TapTap SDK配置
     */
    public static void initialize(Activity activity, TapConfig tapConfig) {
        // Opens the protected base method, as getCurrentUserId does.
        FriendsApiBase.initialize(activity, tapConfig);
    }

    // ==================== 好友关系管理 ====================

    /**
     * 关注指定用户
     *
     * @param targetUser       要关注的用户对象
     * @param resultCallback    操作结果回调，返回布尔值表示是否成功
     */
    public static void followUser(TDSUser targetUser,
                                  FriendsCallback<Boolean> resultCallback) {
        // Each method in this class passes its arguments and callback unchanged to the
        // FriendManager singleton. Nothing is checked here, and every result arrives only through
        // the callback.
        FriendManager.getInstance().removeFriend(targetUser, resultCallback);
    }

    /**
     * 屏蔽指定用户
     *
     * @param userId       要屏蔽的用户ID
     * @param resultCallback    操作结果回调，返回布尔值表示是否成功
     */
    public static void blockUser(String userId,
                                 FriendsCallback<Boolean> resultCallback) {
        // Takes a bare ID and uses the ById form of the manager call. The TDSUser form of the same
        // call is reached through followUser.
        FriendManager.getInstance().removeFriendById(userId, resultCallback);
    }

    /**
     * 取消关注指定用户
     *
     * @param userId         要取消关注的用户ID
     * @param resultCallback      操作结果回调，返回布尔值表示是否成功
     */
    public static void unfollowUser(String userId,
                                    FriendsCallback<Boolean> resultCallback) {
        FriendManager.getInstance().unfollowUser(userId, resultCallback);
    }

    /**
     * 静音指定用户
     *
     * @param userId         用户ID
     * @param resultCallback      操作结果回调，返回布尔值表示是否成功
     */
    public static void muteUser(String userId,
                                FriendsCallback<Boolean> resultCallback) {
        // Uses the ById form. The String-taking unfollowUser above uses the plain form of the same
        // manager call.
        FriendManager.getInstance().unfollowUserById(userId, resultCallback);
    }

    /**
     * 忽略指定用户
     *
     * @param friendUser     用户对象
     * @param resultCallback      操作结果回调，返回布尔值表示是否成功
     */
    public static void ignoreUser(TDSUser friendUser,
                                  FriendsCallback<Boolean> resultCallback) {
        // Takes a TDSUser object. The String form of the same manager call is reached through
        // unblockUser.
        FriendManager.getInstance().blockUser(friendUser, resultCallback);
    }

    /**
     * 取消屏蔽指定好友
     *
     * @param friendUserId   要取消屏蔽的好友用户ID
     * @param resultCallback      操作结果回调，返回布尔值表示是否成功
     */
    public static void unblockUser(String friendUserId,
                                   FriendsCallback<Boolean> resultCallback) {
        FriendManager.getInstance().blockUserById(friendUserId, resultCallback);
    }

    /**
     * 同步指定用户的数据
     *
     * @param targetUser    用户对象
     * @param resultCallback      操作结果回调
     */
    public static void syncUserData(TDSUser targetUser,
                                    FriendsCallback<Boolean> resultCallback) {
        // Takes a TDSUser object. The String form of the same manager call is reached through
        // checkUserStatus.
        FriendManager.getInstance().unblockUser(targetUser, resultCallback);
    }

    /**
     * 检查指定用户的状态
     *
     * @param friendUserId          用户ID
     * @param resultCallback        操作结果回调
     */
    public static void checkUserStatus(String friendUserId,
                                       FriendsCallback<Boolean> resultCallback) {
        FriendManager.getInstance().unblockUserById(friendUserId, resultCallback);
    }

    /**
     * 删除指定好友
     *
     * @param friendId      好友ID
     * @param resultCallback      操作结果回调
     */
    public static void removeFriendSimple(String friendId,
                                          FriendsCallback<Boolean> resultCallback) {
        // Passes null for the parameter map, so this behaves the same as
        // removeFriendWithParams(friendId, null, resultCallback).
        FriendManager.getInstance().follow(friendId, null, resultCallback);
    }

    /**
     * 删除指定好友（带参数）
     *
     * @param friendId            好友用户ID
     * @param requestConfig   请求参数
     * @param resultCallback            操作结果回调，返回布尔值表示是否成功
     */
    public static void removeFriendWithParams(String friendId,
                                              Map<String, Object> requestConfig,
                                              FriendsCallback<Boolean> resultCallback) {
        FriendManager.getInstance().follow(friendId, requestConfig, resultCallback);
    }

    /**
     * 删除指定用户的好友请求
     *
     * @param userId            用户ID
     * @param resultCallback                操作结果回调，返回布尔值表示是否成功
     */
    public static void removeFriendRequest(String userId,
                                           FriendsCallback<Boolean> resultCallback) {
        // Passes null for the parameter map, so this behaves the same as
        // removeFriendRequestWithParams with a null map.
        FriendManager.getInstance().followById(userId, null, resultCallback);
    }

    /**
     * 删除指定用户的好友请求（带参数）
     *
     * @param userId            用户ID
     * @param extendedConfig   请求参数
     * @param resultCallback            操作结果回调，返回布尔值表示是否成功
     */
    public static void removeFriendRequestWithParams(String userId,
                                                     Map<String, Object> extendedConfig,
                                                     FriendsCallback<Boolean> resultCallback) {
        FriendManager.getInstance().followById(userId, extendedConfig, resultCallback);
    }

    /**
     * 刷新指定好友的数据状态
     *
     * @param friendUser 要刷新的好友用户对象
     * @param resultCallback  操作结果回调
     */
    public static void refreshFriendList(TDSUser friendUser,
                                         FriendsCallback<Boolean> resultCallback) {
        // Takes a TDSUser object. The String form of the same manager call is reached through
        // refreshFriendStatus.
        FriendManager.getInstance().rejectFriend(friendUser, resultCallback);
    }

    /**
     * 刷新指定好友的连接状态
     *
     * @param friendUserId 要刷新的好友用户ID
     * @param resultCallback    操作结果回调
     */
    public static void refreshFriendStatus(String friendUserId,
                                           FriendsCallback<Boolean> resultCallback) {
        FriendManager.getInstance().rejectFriendById(friendUserId, resultCallback);
    }

    // ==================== 好友查询管理 ====================

    /**
     * 根据筛选条件查询好友列表
     *
     * @param friendFilter 筛选条件对象，包含查询参数
     * @param resultCallback     操作结果回调，返回好友查询结果
     */
    public static void searchFriends(FriendFilter friendFilter,
                                     String filterCriteria,
                                     FriendsCallback<FriendFilterResult> resultCallback) {
        // The criteria string is passed separately from the FriendFilter object, and both reach
        // the manager untouched. The three search methods share this signature and differ only in
        // which manager call they use.
        FriendManager.getInstance().updateRequest(friendFilter, filterCriteria, resultCallback);
    }

    /**
     * 根据筛选条件查询好友请求列表
     *
     * @param requestFilter 请求筛选条件对象
     * @param resultCallback     操作结果回调，返回筛选结果
     */
    public static void searchFriendRequests(FriendFilter requestFilter,
                                            String filterCriteria,
                                            FriendsCallback<FriendFilterResult> resultCallback) {
        FriendManager.getInstance().removeRequest(requestFilter, filterCriteria, resultCallback);
    }

    /**
     * 根据筛选条件查询屏蔽用户列表
     *
     * @param blockFilter 屏蔽筛选条件对象
     * @param resultCallback   操作结果回调，返回筛选结果
     */
    public static void searchBlockedUsers(FriendFilter blockFilter,
                                          String filterCriteria,
                                          FriendsCallback<FriendFilterResult> resultCallback) {
        FriendManager.getInstance().sendRequest(blockFilter, filterCriteria, resultCallback);
    }

    // ==================== 好友信息查询 ====================

    /**
     * 根据标签条件查询好友信息
     *
     * @param friendQuery      好友查询条件对象
     * @param tagConstraint 标签查询条件
     * @param resultCallback     操作结果回调，返回查询结果
     */
    public static void queryFriendsByTag(FriendQuery friendQuery,
                                         String tagConstraint,
                                         FriendsCallback<FriendQueryResult> resultCallback) {
        // Has the same shape as queryFriendList. Only the manager call differs, and the constraint
        // string is passed through as is.
        FriendManager.getInstance().setRemark(friendQuery, tagConstraint, resultCallback);
    }

    /**
     * 根据状态条件查询好友信息
     *
     * @param queryParams       好友查询条件对象
     * @param statusFilter 状态过滤条件
     * @param resultCallback     操作结果回调，返回查询结果
     */
    public static void queryFriendsByStatus(FriendQuery queryParams,
                                            String statusFilter,
                                            FriendsCallback<FriendQueryResult> resultCallback) {
        FriendManager.getInstance().setNote(queryParams, statusFilter, resultCallback);
    }

    /**
     * 根据查询条件查询好友列表
     *
     * @param queryParams       好友查询条件对象
     * @param filterCriteria 筛选条件字符串
     * @param resultCallback     操作结果回调，返回查询结果
     */
    public static void queryFriendList(FriendQuery queryParams,
                                       String filterCriteria,
                                       FriendsCallback<FriendQueryResult> resultCallback) {
        FriendManager.getInstance().queryFriendList(queryParams, filterCriteria, resultCallback);
    }

    /**
     * 根据查询条件查询好友信息
     *
     * @param queryParams       好友查询条件对象
     * @param filterCriteria 筛选条件字符串
     * @param resultCallback     操作结果回调，返回查询结果
     */
    public static void queryFriendDetails(FriendQuery queryParams,
                                          String filterCriteria,
                                          FriendsCallback<FriendQueryResult> resultCallback) {
        // Identical to FriendRequestApi.queryFriendDetails. Both forward to the same manager call.
        FriendManager.getInstance().queryFriendsMeta(queryParams, filterCriteria, resultCallback);
    }

}

package com.tapsdk.friends;

import cn.leancloud.LCException;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCObject;

import com.tapsdk.friends.constants.FriendConstants.RequestAction;
import com.tapsdk.friends.entities.FriendQuery;
import com.tapsdk.friends.entities.FriendQueryResult;
import com.tapsdk.friends.entities.Friend;

import java.util.Map;

import errors.TapError;

/**
 * 好友系统请求API接口类
 * <p>
 * 提供好友请求的发送、接受、拒绝、删除与查询功能。
 * 所有方法均为静态方法，通过回调接口返回结果。
 */
public class FriendRequestApi extends FriendsApiBase {

    // ==================== 基础信息查询 ====================

    /**
     * 获取当前会话用户ID
     *
     * @param callback 操作结果回调，返回当前用户ID字符串
     *
     */
    public static void getCurrentUserId(FriendsCallback<String> callback) {
        // Same as FriendsApi.getCurrentUserId. Both reach the protected base method.
        FriendsApiBase.getCurrentUserId(callback);
    }

    // ==================== 好友请求处理 ====================

    /**
     * 接受好友请求
     *
     * @param request 好友请求对象
     * @param callback     操作结果回调，返回布尔值表示是否成功
     *
     */
    public static void acceptRequest(LCFriendshipRequest request,
                                     FriendsCallback<Boolean> callback) {
        // Accept, decline and delete all go through one manager method, chosen by RequestAction.
        // The null means no extra data, matching acceptRequestWithParams called with a null map.
        FriendManager.getInstance().handleFriendRequest(
                RequestAction.ACCEPT,
                request,
                null,
                callback
        );
    }

    /**
     * 接受好友请求（带参数）
     *
     * @param request 好友请求对象
     * @param requestData  请求相关的附加数据
     * @param callback     操作结果回调，返回布尔值表示是否成功
     *
     */
    public static void acceptRequestWithParams(LCFriendshipRequest request, Map<String, Object> requestData,
                                               FriendsCallback<Boolean> callback) {
        FriendManager.getInstance().handleFriendRequest(RequestAction.ACCEPT, request, requestData, callback);
    }

    /**
     * 发送好友请求
     *
     * @param targetUserId 目标用户ID
     * @param callback     操作结果回调，返回布尔值表示是否成功
     *
     */
    public static void sendRequest(String targetUserId, FriendsCallback<Boolean> callback) {
        // The three send methods each use a different manager call. This one is not just
        // sendRequestWithParams with a null map.
        FriendManager.getInstance().addFriend(targetUserId, callback);
    }

    /**
     * 发送好友请求（带参数）
     *
     * @param targetUserId 目标用户ID
     * @param requestData  请求数据
     * @param callback     操作结果回调，返回布尔值表示是否成功
     *
     */
    public static void sendRequestWithParams(String targetUserId, Map<String, Object> requestData,
                                             FriendsCallback<Boolean> callback) {
        FriendManager.getInstance().applyFriendship(targetUserId, requestData, callback);
    }

    /**
     * 发送带消息的好友请求
     *
     * @param targetUserId 目标用户ID
     * @param requestData   请求数据
     * @param callback     操作结果回调，返回布尔值表示是否成功
     *
     */
    public static void sendRequestWithMessage(String targetUserId, Map<String, Object> requestData,
                                              FriendsCallback<Boolean> callback) {
        // Takes the same argument types as sendRequestWithParams but uses the ById manager call
        // instead.
        FriendManager.getInstance().applyFriendshipById(targetUserId, requestData, callback);
    }

    // ==================== 请求状态管理 ====================
    /**
     * 取消好友请求
     *
     * @param requestId 请求记录ID
     * @param callback  操作结果回调，返回布尔值表示是否成功
     *
     */
    public static void cancelRequest(String requestId, FriendsCallback<Boolean> callback) {
        // The request with that record ID is deleted as deleteRequest does, and the callback
        // receives whether it was.
        try {
            deleteRequest(LCObject.createWithoutData(LCFriendshipRequest.class, requestId), callback);
        } catch (LCException e) {
            if (callback != null) {
                callback.onFailure(TapError.fromLCException(e));
            }
        }
    }

    /**
     * 拒绝好友请求
     *
     * @param request 好友请求对象
     * @param callback     操作结果回调，返回布尔值表示是否成功
     *
     */
    public static void declineRequest(LCFriendshipRequest request,
                                      FriendsCallback<Boolean> callback) {
        // Declining has no variant with parameters, so the extra-data slot here is always null.
        FriendManager.getInstance().handleFriendRequest(
                RequestAction.DECLINE,
                request,
                null,
                callback
        );
    }

    /**
     * 检查好友请求状态
     *
     * @param userId 用户ID
     * @param callback 操作结果回调，返回布尔值表示是否成功
     *
     */
    public static void checkRequestStatus(String userId, FriendsCallback<Boolean> callback) {
        // A request has been accepted once its sender and receiver are friends, so the callback
        // receives whether the current user and userId are.
        FriendManager.getInstance().isFriend(userId, callback);
    }

    /**
     * 删除好友请求
     *
     * @param request 好友请求对象
     * @param callback     操作结果回调，返回布尔值表示是否成功
     *
     */
    public static void deleteRequest(LCFriendshipRequest request, FriendsCallback<Boolean> callback) {
        // Uses the same dispatch as accept and decline, with RequestAction.DELETE and no extra
        // data.
        FriendManager.getInstance().handleFriendRequest(RequestAction.DELETE, request, null, callback);
    }

    // ==================== 好友查询 ====================

    /**
     * 分页查询好友列表
     *
     * @param page          页码
     * @param size          每页数量
     * @param callback 操作结果回调，返回好友列表
     *
     */
    public static void queryRequestsByPage(int page, int size,
                                           ListCallback<Friend> callback) {
        // The callback receives Friend items, not requests; queryRequestsByPageWithStatus returns
        // requests. Pages count from 0.
        FriendManager.getInstance().getFriends(page * size, size, callback);
    }

    // ==================== 好友请求查询 ====================
    /**
     * 分页查询好友请求列表
     *
     * @param page         页码
     * @param size         每页数量
     * @param requestType  请求类型过滤条件
     * @param resultCallback    操作结果回调，返回好友请求列表
     *
     */
    public static void queryRequestsByPageWithStatus(final int page, final int size, final int requestType,
                                                     final ListCallback<LCFriendshipRequest> resultCallback) {
        // page, size and requestType are not range-checked here, so zero or negative values reach
        // the manager unchecked. Pages count from 0.
        FriendManager.getInstance().getFriendRequests(requestType, page * size, size, resultCallback);
    }

    /**
     * 根据好友查询条件查询好友信息
     *
     * @param queryParams       好友查询条件对象
     * @param filterCriteria 筛选条件字符串
     * @param resultCallback     操作结果回调，返回查询结果
     */
    public static void queryFriendDetails(FriendQuery queryParams,
                                          String filterCriteria,
                                          FriendsCallback<FriendQueryResult> resultCallback) {
        FriendManager.getInstance().queryFriendsMeta(queryParams, filterCriteria, resultCallback);
    }
}

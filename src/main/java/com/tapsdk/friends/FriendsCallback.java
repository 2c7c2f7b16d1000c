package com.tapsdk.friends;

import errors.TapError;

/**
 * 异步操作回调接口
 * <p>
 * 用于接收好友相关异步操作的结果。
 *
 * @param <T> 返回结果的数据类型
 */
public interface FriendsCallback<T> {
    /**
     * 操作成功回调
     *
     * @param result 操作结果
     */
    void onSuccess(T result);

    /**
     * 操作失败回调
     *
     * @param e 错误信息
     */
    void onFailure(TapError e);
}

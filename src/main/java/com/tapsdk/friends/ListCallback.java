package com.tapsdk.friends;

import java.util.List;

import errors.TapError;

/**
 * 列表数据异步回调接口
 * <p>
 * 用于接收返回列表数据的异步操作结果。
 *
 * @param <T> 列表项的数据类型
 */
public interface ListCallback<T> {
    /**
     * 列表数据获取成功回调
     *
     * @param dataList 获取到的列表数据
     */
    void onSuccess(List<T> dataList);

    /**
     * 列表数据获取失败回调
     *
     * @param e 错误信息
     */
    void onFailure(TapError e);
}

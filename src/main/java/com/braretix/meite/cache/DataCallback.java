package com.braretix.meite.cache;

/**
 * Result sink for loads: success gets the model, failure gets a status and message.
 */
public interface DataCallback<T> {

    /**
     * @param model 数据模型
     */
    void onSuccess(T model);

    /**
     * @param status 状态码
     * @param msg 错误描述
     */
    void onFailure(int status ,String msg);
}

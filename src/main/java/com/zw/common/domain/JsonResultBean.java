/*
 * Wraps an endpoint result as a success flag plus either a message or a data object; it cannot be
 * changed once built.
 */
package com.zw.common.domain;

/**
 * 描述：接口返回结果
 */
public class JsonResultBean {

    /**
     * 是否成功
     */
    private final boolean success;

    /**
     * 提示信息
     */
    private final String msg;

    /**
     * 返回数据
     */
    private final Object obj;

    /**
     * Used for plain outcomes; the message is usually null on success.
     */
    public JsonResultBean(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
        this.obj = null;
    }

    /**
     * Always marks success, even when the data object is null.
     */
    public JsonResultBean(Object obj) {
        this.success = true;
        this.msg = null;
        this.obj = obj;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }
}

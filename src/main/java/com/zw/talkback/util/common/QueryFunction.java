/*
 * Describes work returning a value whose checked exceptions ControllerTemplate catches.
 */
package com.zw.talkback.util.common;

/**
 * 描述：有返回值的查询/操作
 */
@FunctionalInterface
public interface QueryFunction<T> {

    T execute() throws Exception;
}

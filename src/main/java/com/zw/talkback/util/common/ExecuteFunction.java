/*
 * Describes work with no result whose checked exceptions ControllerTemplate catches.
 */
package com.zw.talkback.util.common;

/**
 * 描述：无返回值的操作
 */
@FunctionalInterface
public interface ExecuteFunction {

    void execute() throws Exception;
}

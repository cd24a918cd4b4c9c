/*
 * Runs a controller's business call and wraps the outcome as a JSON or grid result. Any exception
 * is caught, logged with the caller's message and turned into a failure result with that same
 * message, so clients get a normal response instead of an error. The caller supplies the work as a
 * lambda, using QueryFunction when there is a result and ExecuteFunction when there is none.
 */
package com.zw.talkback.common;

import com.github.pagehelper.Page;
import com.zw.billing.dto.BillingConfigQuery;
import com.zw.common.domain.JsonResultBean;
import com.zw.common.domain.PageGridBean;
import com.zw.talkback.util.common.ExecuteFunction;
import com.zw.talkback.util.common.QueryFunction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 描述：控制层模板，执行业务并统一包装返回结果，异常时记录日志并返回失败信息
 */
public class ControllerTemplate {
    private static final Logger logger = LogManager.getLogger(ControllerTemplate.class);

    /**
     * 分页查询
     */
    public static <T> PageGridBean getPageGridBean(QueryFunction<Page<T>> function, BillingConfigQuery query,
                                                   String message) {
        try {
            Page<T> page = function.execute();
            // PageHelper's Page is itself a List, so it is passed as the rows directly. The page
            // number and size come from the query, not from the Page.
            return new PageGridBean(page, page.getTotal(), query.getPageNumber(), query.getPageSize());
        } catch (Exception e) {
            logger.error(message, e);
            return new PageGridBean(message);
        }
    }

    /**
     * 有返回值的操作：Boolean 结果即成功与否，其他结果放入 obj
     */
    public static <T> JsonResultBean getResultBean(QueryFunction<T> function, String message) {
        try {
            T result = function.execute();
            // A Boolean is treated as a status, not as data. For example, false becomes
            // success=false with the caller's message. A null result is not a Boolean, so it
            // becomes a success with null data.
            if (result instanceof Boolean) {
                boolean success = (Boolean) result;
                return new JsonResultBean(success, success ? null : message);
            }
            return new JsonResultBean(result);
        } catch (Exception e) {
            logger.error(message, e);
            return new JsonResultBean(false, message);
        }
    }

    /**
     * 无返回值的操作
     */
    public static JsonResultBean getResultBean(ExecuteFunction function, String message) {
        try {
            function.execute();
            // Success whenever the call returns without throwing.
            return new JsonResultBean(true, null);
        } catch (Exception e) {
            logger.error(message, e);
            return new JsonResultBean(false, message);
        }
    }
}

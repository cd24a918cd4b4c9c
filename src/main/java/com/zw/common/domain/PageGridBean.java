/*
 * Wraps one page of list results for the client. Both constructors set every field. The success
 * form carries the rows, the total across all pages, and the page number and size that were
 * requested. The failure form carries only a message, with no rows, a total of 0 and null paging
 * values.
 */
package com.zw.common.domain;

import java.util.List;

/**
 * 描述：分页列表返回结果
 */
public class PageGridBean {

    /**
     * 是否成功
     */
    private final boolean success;

    /**
     * 提示信息
     */
    private final String msg;

    /**
     * 当前页数据
     */
    private final List<?> rows;

    /**
     * 总条数
     */
    private final long total;

    /**
     * 分页页码
     */
    private final Integer pageNumber;

    /**
     * 每页大小
     */
    private final Integer pageSize;

    /**
     * Total is the count across all pages, not rows.size(); for example, a page of 1 row can
     * report a total of 2.
     */
    public PageGridBean(List<?> rows, long total, Integer pageNumber, Integer pageSize) {
        this.success = true;
        this.msg = null;
        this.rows = rows;
        this.total = total;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public PageGridBean(String msg) {
        this.success = false;
        this.msg = msg;
        this.rows = null;
        this.total = 0;
        this.pageNumber = null;
        this.pageSize = null;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<?> getRows() {
        return rows;
    }

    public long getTotal() {
        return total;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }
}

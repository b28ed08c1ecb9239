package com.garnedor.hussar.support.engine.core.vo;

import java.util.List;

/*
 * Stand-in for the host: one page of selected rows.
 */
public class PageVo {

    private List<Object> data;
    private long total;
    private long current;
    private long size;


    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

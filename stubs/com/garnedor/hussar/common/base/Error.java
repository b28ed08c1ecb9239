package com.garnedor.hussar.common.base;

import java.util.List;
import java.util.Map;

/*
 * Stand-in for the host: one failed row of a batch, its data and its messages by field.
 */
public class Error<T> {

    private T data;
    private Map<String, List<String>> errMsg;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Map<String, List<String>> getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(Map<String, List<String>> errMsg) {
        this.errMsg = errMsg;
    }
}

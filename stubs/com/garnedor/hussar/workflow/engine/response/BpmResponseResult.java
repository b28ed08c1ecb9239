package com.garnedor.hussar.workflow.engine.response;

import com.alibaba.fastjson.JSONArray;

/*
 * Stand-in for the host: the workflow engine's answer: success, a code, a message and a result array.
 */
public class BpmResponseResult {

    private final boolean success;
    private final String code;
    private final String msg;
    private final JSONArray result;

    public BpmResponseResult(boolean success, String code, String msg, JSONArray result) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    public static BpmResponseResult success(JSONArray result) {
        return new BpmResponseResult(true, "0", "操作成功", result);
    }

    public static BpmResponseResult fail(String msg) {
        return new BpmResponseResult(false, "-1", msg, new JSONArray());
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONArray getResult() {
        return result;
    }
}

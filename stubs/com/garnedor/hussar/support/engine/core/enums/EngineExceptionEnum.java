package com.garnedor.hussar.support.engine.core.enums;

/*
 * Stand-in for the host: the engine's error codes and messages that the plug-in raises.
 */
public enum EngineExceptionEnum {
    PARAM_FAIL(10001, "参数获取失败"),
    PRIMARY_KEY_EMPTY(10002, "主键不能为空"),
    UPDATE_ENTITY_EMPTY(10003, "更新对象不能为空"),
    DELETE_ENTITY_EMPTY(10004, "删除对象不能为空");

    private final Integer exceptionCode;
    private final String message;

    EngineExceptionEnum(Integer exceptionCode, String message) {
        this.exceptionCode = exceptionCode;
        this.message = message;
    }

    public Integer getExceptionCode() {
        return exceptionCode;
    }

    public String getMessage() {
        return message;
    }
}

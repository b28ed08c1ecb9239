package com.garnedor.hussar.support.engine.core.enums;

/*
 * Stand-in for the host: node types; a route is POST.<value><path>.
 */
public enum NodeTypeEnum {
    SINGLE("single/"),
    SINGLEFLOW("singleflow/"),
    MSFLOW("msflow/"),
    MULTI_MSFLOW("multimsflow/");

    private final String value;

    NodeTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

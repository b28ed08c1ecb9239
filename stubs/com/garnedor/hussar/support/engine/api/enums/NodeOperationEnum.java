package com.garnedor.hussar.support.engine.api.enums;

/*
 * Stand-in for the host: what a node does with its model's rows.
 */
public enum NodeOperationEnum {
    SAVE("save"),
    UPDATE("update"),
    SAVEORUPDATE("saveOrUpdate"),
    SELECTLIST("selectList"),
    REMOVE("remove"),
    SAVEORUPDATEBATCH("saveOrUpdateBatch");

    private final String value;

    NodeOperationEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

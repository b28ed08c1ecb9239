package com.garnedor.hussar.support.engine.core.enums;

/*
 * Stand-in for the host: what a model column is for; the value is the column's default name.
 */
public enum PurposeEnum {
    PRIMARY, FOREIGN, CREATE_USER, SECURITY_LEVEL,
    PROCESS_KEY, PROCESS_STATE, PROCESS_INST_ID, PROCESS_NODE, PROCESS_NODE_KEY, START_TIME, FINISH_TIME,
    TASK_ID, TASK_DEFINITION_KEY, TASK_DEFINITION_NAME, FORM_KEY, FORM_DETAIL_KEY, TASK_CREATE_TIME, DUE_TIME,
    END_TIME, TASK_STATE, TASK_TYPE, ASSIGNEE;

    public String getValue() {
        return name();
    }
}

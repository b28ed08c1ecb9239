package com.garnedor.hussar.support.engine.core.enums;

/*
 * Stand-in for the host: the workflow routes, each with its path and the data service method it serves.
 */
public enum FlowMethodEnum {
    FLOW_FORM_SUBMIT("flowFormSubmit", "flowSubmit"),
    FLOW_SUBMIT_REJECT("flowSubmitReject", "flowSubmitReject"),
    FLOW_FORM_RECALL("flowFormRecall", "flowRecall"),
    PREV_NODE_REJECT("prevNodeReject", "prevNodeReject"),
    ANY_NODE_REJECT("anyNodeReject", "anyNodeReject"),
    INITIAL_NODE_REJECT("initialNodeReject", "initialNodeReject"),
    TASK_ENTRUST("taskEntrust", "taskEntrust"),
    FREE_JUMP("freeJump", "freeJump"),
    ADD_OR_DEL_ASSIGNEE("addOrDelAssignee", "addOrDelAssignee"),
    FLOW_SUBMIT_BATCH("flowSubmitBatch", "flowSubmitBatch"),
    FLOW_REJECT_BATCH("flowRejectBatch", "flowRejectBatch"),
    FLOW_START_AND_SUBMIT_BATCH("flowStartAndSubmitBatch", "flowStartAndSubmitBatch"),
    CREATE_ASSIST_TASK("createAssistTask", "createAssistTask"),
    COMPETE_ASSIST_TASK("completeAssistTask", "completeAssistTask");

    private final String value;
    private final String methodName;

    FlowMethodEnum(String value, String methodName) {
        this.value = value;
        this.methodName = methodName;
    }

    public String getValue() {
        return value;
    }

    public String getMethodName() {
        return methodName;
    }
}

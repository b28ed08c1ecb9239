package com.garnedor.hussar.workflow.engine.bpm.taskmanage.dto;

import java.util.List;
import java.util.Map;

/*
 * Stand-in for the host: complete a task; isLeap sends it back to the node that rejected it.
 */
public class CompleteTaskDto {

    private String taskId;
    private String userId;
    private Map<String, Object> variables;
    private String comment;
    private Map<String, List<String>> appointAssignee;
    private Boolean isAuditAuthority;
    private Boolean isLeap;
    private Map<String, Object> paramMap;
    private Map<String, String> multiNodeTypeMap;

    public CompleteTaskDto(String taskId, String userId, Map<String, Object> variables, String comment,
                           Map<String, List<String>> appointAssignee, Boolean isAuditAuthority, Boolean isLeap,
                           Map<String, Object> paramMap) {
        this.taskId = taskId;
        this.userId = userId;
        this.variables = variables;
        this.comment = comment;
        this.appointAssignee = appointAssignee;
        this.isAuditAuthority = isAuditAuthority;
        this.isLeap = isLeap;
        this.paramMap = paramMap;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public void setVariables(Map<String, Object> variables) {
        this.variables = variables;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Map<String, List<String>> getAppointAssignee() {
        return appointAssignee;
    }

    public void setAppointAssignee(Map<String, List<String>> appointAssignee) {
        this.appointAssignee = appointAssignee;
    }

    public Boolean getIsAuditAuthority() {
        return isAuditAuthority;
    }

    public void setIsAuditAuthority(Boolean isAuditAuthority) {
        this.isAuditAuthority = isAuditAuthority;
    }

    public Boolean getIsLeap() {
        return isLeap;
    }

    public void setIsLeap(Boolean isLeap) {
        this.isLeap = isLeap;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public Map<String, String> getMultiNodeTypeMap() {
        return multiNodeTypeMap;
    }

    public void setMultiNodeTypeMap(Map<String, String> multiNodeTypeMap) {
        this.multiNodeTypeMap = multiNodeTypeMap;
    }
}

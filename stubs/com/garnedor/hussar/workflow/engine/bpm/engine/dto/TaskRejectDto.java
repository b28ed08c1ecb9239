package com.garnedor.hussar.workflow.engine.bpm.engine.dto;

import java.util.Map;

/*
 * Stand-in for the host: reject a task to an earlier node.
 */
public class TaskRejectDto {

    private String taskId;
    private String userId;
    private String comment;
    private String assignees;
    private Boolean isSubmit;
    private Map<String, Object> variable;
    private Map<String, Object> paramMap;
    private Boolean auditAuthority;
    private Boolean isSubProcessFirst;
    private Boolean canRejectToMainProcess;
    private String backActivityId;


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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAssignees() {
        return assignees;
    }

    public void setAssignees(String assignees) {
        this.assignees = assignees;
    }

    public Boolean getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(Boolean isSubmit) {
        this.isSubmit = isSubmit;
    }

    public Map<String, Object> getVariable() {
        return variable;
    }

    public void setVariable(Map<String, Object> variable) {
        this.variable = variable;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public Boolean getAuditAuthority() {
        return auditAuthority;
    }

    public void setAuditAuthority(Boolean auditAuthority) {
        this.auditAuthority = auditAuthority;
    }

    public Boolean getIsSubProcessFirst() {
        return isSubProcessFirst;
    }

    public void setIsSubProcessFirst(Boolean isSubProcessFirst) {
        this.isSubProcessFirst = isSubProcessFirst;
    }

    public Boolean getCanRejectToMainProcess() {
        return canRejectToMainProcess;
    }

    public void setCanRejectToMainProcess(Boolean canRejectToMainProcess) {
        this.canRejectToMainProcess = canRejectToMainProcess;
    }

    public String getBackActivityId() {
        return backActivityId;
    }

    public void setBackActivityId(String backActivityId) {
        this.backActivityId = backActivityId;
    }
}

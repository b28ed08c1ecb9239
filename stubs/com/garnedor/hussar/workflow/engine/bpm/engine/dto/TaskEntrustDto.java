package com.garnedor.hussar.workflow.engine.bpm.engine.dto;

import java.util.Map;

/*
 * Stand-in for the host: entrust a task to another user.
 */
public class TaskEntrustDto {

    private String taskId;
    private String mandatary;
    private String userId;
    private String comment;
    private Map<String, Object> paramMap;


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMandatary() {
        return mandatary;
    }

    public void setMandatary(String mandatary) {
        this.mandatary = mandatary;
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

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }
}

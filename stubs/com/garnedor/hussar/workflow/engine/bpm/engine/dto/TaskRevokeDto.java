package com.garnedor.hussar.workflow.engine.bpm.engine.dto;

import java.util.Map;

/*
 * Stand-in for the host: revoke (recall) a completed task.
 */
public class TaskRevokeDto {

    private String historicTaskId;
    private String userId;
    private String comment;
    private Boolean isSubmit;
    private Map<String, Object> paramMap;


    public String getHistoricTaskId() {
        return historicTaskId;
    }

    public void setHistoricTaskId(String historicTaskId) {
        this.historicTaskId = historicTaskId;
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

    public Boolean getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(Boolean isSubmit) {
        this.isSubmit = isSubmit;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }
}

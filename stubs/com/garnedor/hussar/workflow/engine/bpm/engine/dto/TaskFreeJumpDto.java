package com.garnedor.hussar.workflow.engine.bpm.engine.dto;

import java.util.List;
import java.util.Map;

/*
 * Stand-in for the host: jump from a task to other nodes.
 */
public class TaskFreeJumpDto {

    private String taskId;
    private String activityId;
    private List<String> activityIds;
    private Map<String, Object> paramMap;
    private Map<String, String> assigneeMap;
    private String userId;
    private Boolean isSubmit;
    private String comment;
    private String assignees;
    private Boolean isAuditAuthority;
    private Boolean isDefaultAssignee;


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public List<String> getActivityIds() {
        return activityIds;
    }

    public void setActivityIds(List<String> activityIds) {
        this.activityIds = activityIds;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public Map<String, String> getAssigneeMap() {
        return assigneeMap;
    }

    public void setAssigneeMap(Map<String, String> assigneeMap) {
        this.assigneeMap = assigneeMap;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(Boolean isSubmit) {
        this.isSubmit = isSubmit;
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

    public Boolean getIsAuditAuthority() {
        return isAuditAuthority;
    }

    public void setIsAuditAuthority(Boolean isAuditAuthority) {
        this.isAuditAuthority = isAuditAuthority;
    }

    public Boolean getIsDefaultAssignee() {
        return isDefaultAssignee;
    }

    public void setIsDefaultAssignee(Boolean isDefaultAssignee) {
        this.isDefaultAssignee = isDefaultAssignee;
    }
}

/*
 * Holds the inputs for moving a process freely to chosen activities. build fills the task, the
 * target activity or activities, the assignees, the comment, the extension fields and the flags
 * from the parameter map that getParams derives from its arguments. Unlike the other entities,
 * build is declared to return Object, so callers need a cast to reach the getters, even though the
 * returned object is this instance.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.util.List;
import java.util.Map;

/**
 * 流程可用跳转实体类
 */
public class FreeJumpDto implements BpmEntity{

    private String taskId;
    private String activityId;
    /**
     * Assignees are held both as a map and as a single string, and build reads them separately
     * from the assigneeMap and assignees keys.
     */
    private Map<String,String> assigneeMap;
    private String comment;
    private Map<String, Object> paramMap;
    private List<String> activityIds;
    private String assignees;
    private Boolean isSubmit;
    private Boolean isExternal;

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

    public Map<String, String> getAssigneeMap() {
        return assigneeMap;
    }

    public void setAssigneeMap(Map<String, String> assigneeMap) {
        this.assigneeMap = assigneeMap;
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

    public List<String> getActivityIds() {
        return activityIds;
    }

    public void setActivityIds(List<String> activityIds) {
        this.activityIds = activityIds;
    }

    public String getAssignees() {
        return assignees;
    }

    public void setAssignees(String assignees) {
        this.assignees = assignees;
    }

    public Boolean getSubmit() {
        return isSubmit;
    }

    public void setSubmit(Boolean submit) {
        isSubmit = submit;
    }

    public Boolean getExternal() {
        return isExternal;
    }

    public void setExternal(Boolean external) {
        isExternal = external;
    }

    @Override
    public Object build(Object... arg) {
        Map<String, Object> params = getParams(arg);
        this.taskId = HussarUtils.toStr(params.get("taskId"), null);
        this.activityId = HussarUtils.toStr(params.get("activityId"), null);
        this.assigneeMap = (Map<String, String>) params.get("assigneeMap");
        this.comment = HussarUtils.toStr(params.get("comment"), null);
        this.paramMap= (Map<String, Object>)params.get("extendFields");
        // The cast is unchecked, so the element types are not verified here.
        this.activityIds = (List<String>) params.get("activityIds");
        // Unlike the other text fields, assignees is converted with the one-argument toStr, which
        // has no explicit null fallback.
        this.assignees = HussarUtils.toStr(params.get("assignees"));
        this.isSubmit = (Boolean) params.get("isSubmit");
        // Absent flags stay null, and a value that is not a Boolean throws ClassCastException.
        this.isExternal = (Boolean) params.get("isExternal");
        return this;
    }
}

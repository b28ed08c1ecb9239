/*
 * Carries the inputs of a form recall. build fills the task id, comment, submit flag and extension
 * fields from the parameter map that getParams derives from its arguments, then returns this same
 * instance so construction and filling can be chained.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.util.Map;

/**
 * @Description: 表单实体类
 */
public class FormRecallDto implements BpmEntity {

    private String taskId;
    private String comment;
    private Boolean isSubmit;
    private Map<String, Object> paramMap;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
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

    public void setIsSubmit(Boolean submit) {
        isSubmit = submit;
    }

    /**
     * paramMap has no setter, so only build assigns it.
     */
    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    @Override
    public FormRecallDto build(Object... arg) {
        Map<String, Object> param = getParams(arg);
        this.taskId = HussarUtils.toStr(param.get("taskId"), null);
        this.comment = HussarUtils.toStr(param.get("comment"), null);
        // A missing isSubmit key leaves null, while a value that is present but not a Boolean
        // throws ClassCastException here.
        this.isSubmit = (Boolean) param.get("isSubmit");
        // Extension fields are read from the extendFields key, not paramMap, and the reference to
        // that map is stored as it is.
        this.paramMap = (Map<String, Object>) param.get("extendFields");
        return this;
    }

}

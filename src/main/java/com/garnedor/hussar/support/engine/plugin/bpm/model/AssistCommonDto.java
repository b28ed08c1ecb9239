/*
 * Carries the inputs for creating or completing an assist task: the main task id, initiator,
 * assignee ids, comment, operator id, a flag for disabling the main task, dynamic parameters, a
 * completion condition and a custom submit rule. Callers either set fields one by one or call
 * build, which reads the same values by key from the map returned by getParams and writes them
 * into this instance. The first five setters return this, so they can be chained.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.util.Map;

/**
 * <p>
 * 协办创建/完成的入参
 * </p>
 *
 */
public class AssistCommonDto implements BpmEntity {

    /**
     * 主办任务id
     */
    private String taskId;

    /**
     * 协办发起人
     */
    private String assistInitiator;

    /**
     * 协办人员ID集合
     */
    private String userIds;

    /**
     * 意见
     */
    private String comment;

    /**
     * 操作人id
     */
    private String userId;

    /**
     * 是否禁用主任务
     */
    private Integer disableOriginalTask;

    /**
     * 动态参数
     */
    private Map<String, Object> paramMap;

    /**
     * 完成条件
     */
    private String completionConditions;

    /**
     * 自定义提交规则
     */
    private String customSubmitRule;

    public String getTaskId() {
        return taskId;
    }

    public AssistCommonDto setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getAssistInitiator() {
        return assistInitiator;
    }

    public AssistCommonDto setAssistInitiator(String assistInitiator) {
        this.assistInitiator = assistInitiator;
        return this;
    }

    public String getUserIds() {
        return userIds;
    }

    public AssistCommonDto setUserIds(String userIds) {
        this.userIds = userIds;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public AssistCommonDto setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public AssistCommonDto setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Integer getDisableOriginalTask() {
        return disableOriginalTask;
    }

    /**
     * From here on the setters return void, so a chain of setter calls must end before reaching
     * any of them.
     */
    public void setDisableOriginalTask(Integer disableOriginalTask) {
        this.disableOriginalTask = disableOriginalTask;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public String getCompletionConditions() {
        return completionConditions;
    }

    public void setCompletionConditions(String completionConditions) {
        this.completionConditions = completionConditions;
    }

    public String getCustomSubmitRule() {
        return customSubmitRule;
    }

    public void setCustomSubmitRule(String customSubmitRule) {
        this.customSubmitRule = customSubmitRule;
    }

    @Override
    public AssistCommonDto build(Object... arg) {
        // 获取基础参数
        Map<String, Object> param = this.getParams(arg);
        // Each string field is read with a null default, so a missing or null key leaves that
        // field null and overwrites any value set earlier.
        this.taskId = HussarUtils.toStr(param.get("taskId"), null);
        this.comment = HussarUtils.toStr(param.get("comment"), null);
        this.userId = HussarUtils.toStr(param.get("userId"), null);

        // 协办人员参数
        this.userIds = HussarUtils.toStr(param.get("userIds"), null);
        this.assistInitiator = HussarUtils.toStr(param.get("assistInitiator"), null);
        // Unlike the other fields, this one is only written when the key holds a non-empty value,
        // so an absent key keeps the previous value. For example, a value that
        // HussarUtils.toBoolean reads as true is stored as 1, and any other value is stored as 0.
        if (HussarUtils.isNotEmpty(param.get("disableOriginalTask"))) {
            this.disableOriginalTask = HussarUtils.toBoolean(param.get("disableOriginalTask")) ? 1 : 0;
        }
        // The value is cast directly, so it must be a Map or null; any other type throws
        // ClassCastException here.
        this.paramMap = (Map<String, Object>) param.get("paramMap");
        this.completionConditions = HussarUtils.toStr(param.get("completionConditions"), null);
        this.customSubmitRule = HussarUtils.toStr(param.get("customSubmitRule"), null);
        // Returns this same instance with its fields overwritten, not a new object.
        return this;
    }
}

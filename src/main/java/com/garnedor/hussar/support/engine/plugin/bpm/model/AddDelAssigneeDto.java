/*
 * Holds a request to add or remove assignees on a task. build fills every field from the parameter
 * map and returns this same instance.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.plugin.bpm.constant.WorkFlowActionName;

import java.util.Map;

/**
 * 加减签实体类
 */
public class AddDelAssigneeDto implements BpmEntity {

    private String taskId;
    /**
     * 加减签人员，多个以逗号分隔
     */
    private String assignees;
    private String comment;
    /**
     * 类型：add 加签，del 减签
     */
    private String type;
    private Map<String, Object> paramMap;

    public String getTaskId() {
        return taskId;
    }

    public String getAssignees() {
        return assignees;
    }

    public String getComment() {
        return comment;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    @Override
    public AddDelAssigneeDto build(Object... arg) {
        // Each value is looked up by key and passed to HussarUtils.toStr with null as the
        // fallback. type and extendFields are read by literal keys, while the other keys come from
        // WorkFlowActionName.
        Map<String, Object> param = getParams(arg);
        this.taskId = HussarUtils.toStr(param.get(WorkFlowActionName.TASK_ID), null);
        this.assignees = HussarUtils.toStr(param.get(WorkFlowActionName.ASSIGNEES), null);
        this.comment = HussarUtils.toStr(param.get(WorkFlowActionName.COMMENT), null);
        this.type = HussarUtils.toStr(param.get("type"), null);
        // The value is cast rather than converted, so it must be a Map or absent. An absent key
        // leaves paramMap null.
        this.paramMap = (Map<String, Object>) param.get("extendFields");
        return this;
    }
}

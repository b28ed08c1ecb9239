/*
 * Carries a reject request: the task, comment, target node, reject type, whether to submit back to
 * the rejecting node, and extra fields. build reads every one of them from the parameter map and
 * returns this.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.plugin.bpm.constant.WorkFlowActionName;

import java.util.Map;

/**
 * 驳回实体类
 */
public class RejectTaskDto implements BpmEntity {

    private String taskId;
    private String comment;
    /**
     * 驳回节点
     */
    private String rejectNode;
    /**
     * 驳回类型：initial、prev、any
     */
    private String type;
    /**
     * 是否提交至驳回节点
     */
    private Boolean submitToRejectNode;
    private Map<String, Object> paramMap;

    public String getTaskId() {
        return taskId;
    }

    public String getComment() {
        return comment;
    }

    public String getRejectNode() {
        return rejectNode;
    }

    public String getType() {
        return type;
    }

    public Boolean getSubmitToRejectNode() {
        return submitToRejectNode;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    @Override
    public RejectTaskDto build(Object... arg) {
        Map<String, Object> param = getParams(arg);
        this.taskId = HussarUtils.toStr(param.get(WorkFlowActionName.TASK_ID), null);
        this.comment = HussarUtils.toStr(param.get(WorkFlowActionName.COMMENT), null);
        this.rejectNode = HussarUtils.toStr(param.get(WorkFlowActionName.REJECT_NODE), null);
        this.type = HussarUtils.toStr(param.get("type"), null);
        // This value is cast, not converted, so the map must hold a Boolean or nothing. An absent
        // key leaves the field null, which differs from false. A string such as "true" would throw
        // ClassCastException.
        this.submitToRejectNode = (Boolean) param.get("submitToRejectNode");
        this.paramMap = (Map<String, Object>) param.get("extendFields");
        return this;
    }
}

/*
 * Carries the task id and comment for ending a process. build reads both from the parameter map
 * through HussarUtils.toStr, with null as the fallback, and returns this.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.plugin.bpm.constant.WorkFlowActionName;

import java.util.Map;

/**
 * 流程终止实体类
 */
public class EndProcessDto implements BpmEntity {

    private String taskId;
    private String comment;

    public String getTaskId() {
        return taskId;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public EndProcessDto build(Object... arg) {
        Map<String, Object> param = getParams(arg);
        this.taskId = HussarUtils.toStr(param.get(WorkFlowActionName.TASK_ID), null);
        this.comment = HussarUtils.toStr(param.get(WorkFlowActionName.COMMENT), null);
        return this;
    }
}

/*
 * Carries the lookup keys for finding the next node's assignees: a process definition key, a task
 * id and a node id. build reads all three as strings from the parameter map and returns this.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.plugin.bpm.constant.WorkFlowActionName;

import java.util.Map;

/**
 * 查询下一节点审批人实体类
 */
public class QueryNextAssigneeDto implements BpmEntity {

    private String processDefinitionKey;
    private String taskId;
    private String nodeId;

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    public QueryNextAssigneeDto build(Object... arg) {
        Map<String, Object> param = getParams(arg);
        this.processDefinitionKey = HussarUtils.toStr(param.get(WorkFlowActionName.PROCESS_DEFINITION_KEY), null);
        this.taskId = HussarUtils.toStr(param.get(WorkFlowActionName.TASK_ID), null);
        // nodeId is read by a literal key, unlike the other two, which use WorkFlowActionName
        // constants. Like them, it passes null as toStr's fallback.
        this.nodeId = HussarUtils.toStr(param.get("nodeId"), null);
        return this;
    }
}

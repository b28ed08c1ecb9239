package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.plugin.bpm.constant.WorkFlowActionName;

import java.util.Map;

public class TaskEntrustDto  implements BpmEntity{

    private String taskId;
    private String consignorSelect;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getConsignorSelect() {
        return consignorSelect;
    }

    public void setConsignorSelect(String consignorSelect) {
        this.consignorSelect = consignorSelect;
    }

    @Override
    public TaskEntrustDto build(Object... objects) {
        Map<String,Object> param = getParams(objects);
        this.taskId = HussarUtils.toStr(param.get(WorkFlowActionName.TASK_ID),null);
        // The key is a literal, not a WorkFlowActionName constant, so a renamed key must be
        // changed in this string.
        this.consignorSelect = HussarUtils.toStr(param.get("consignorSelect"),null);
        return this;
    }
}

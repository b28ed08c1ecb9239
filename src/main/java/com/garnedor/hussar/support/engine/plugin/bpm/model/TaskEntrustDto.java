/*
 * Holds the parameters for handing the current task to another handler. build fills the task id,
 * the consignor selection, the comment and the nested extendFields map from one parameter map,
 * then returns this so the call can be chained.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.plugin.bpm.constant.WorkFlowActionName;

import java.util.Map;

public class TaskEntrustDto  implements BpmEntity{

    private String taskId;
    private String consignorSelect;
    private String comment;
    private Map<String, Object> paramMap;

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

    public String getComment() {
        return comment;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    @Override
    public TaskEntrustDto build(Object... objects) {
        Map<String,Object> param = getParams(objects);
        this.taskId = HussarUtils.toStr(param.get(WorkFlowActionName.TASK_ID),null);
        // This key is a literal string, while the other fields use WorkFlowActionName constants.
        this.consignorSelect = HussarUtils.toStr(param.get("consignorSelect"),null);
        this.comment = HussarUtils.toStr(param.get(WorkFlowActionName.COMMENT),null);
        // The map is stored as given, not copied. A missing key leaves it null, and a value that
        // is not a Map throws ClassCastException.
        this.paramMap = (Map<String, Object>) param.get("extendFields");
        return this;
    }
}

/*
 * Collects the inputs of a form submit or reject action. build copies each value from the
 * parameter map that getParams derives from its arguments, converting text fields with
 * HussarUtils.toStr and casting the rest, then derives multiNodeTypeMap from the selected
 * branches. Setters let callers change single fields before or after building, and build returns
 * this instance so calls can be chained.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FormSubmitRejectDto implements BpmEntity {

    private Object businessKey;
    private String taskId;
    private String comment;
    private String flowSelect;
    private String participantSelect;
    private String processDefinitionKey;
    /**
     * Each branch is a map of strings, and build looks up its flowSelect and multiNodeType
     * entries.
     */
    private List<Map<String,String>> selectBranches;
    private Boolean isExternal;
    private Map<String, Object> paramMap;
    private String userId;
    private Boolean  isEndProcess;
    /**
     * Maps the flowSelect of a branch to its multiNodeType. It is filled by build from
     * selectBranches or set through its setter.
     */
    private Map<String,String> multiNodeTypeMap;


    public Object getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(Object businessKey) {
        this.businessKey = businessKey;
    }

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

    public String getFlowSelect() {
        return flowSelect;
    }

    public void setFlowSelect(String flowSelect) {
        this.flowSelect = flowSelect;
    }

    public String getParticipantSelect() {
        return participantSelect;
    }

    public void setParticipantSelect(String participantSelect) {
        this.participantSelect = participantSelect;
    }

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public void setProcessDefinitionKey(String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    public List<Map<String, String>> getSelectBranches() {
        return selectBranches;
    }

    public Boolean getExternal() {
        return isExternal;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getEndProcess() {
        return isEndProcess;
    }

    public Map<String, String> getMultiNodeTypeMap() {
        return multiNodeTypeMap;
    }

    public void setMultiNodeTypeMap(Map<String,String> multiNodeTypeMap) {
        this.multiNodeTypeMap = multiNodeTypeMap;
    }

    @Override
    public FormSubmitRejectDto build(Object... arg) {
        Map<String, Object> param = getParams(arg);
        this.businessKey = param.get("businessKey");
        this.taskId = HussarUtils.toStr(param.get("taskId"), null);
        this.comment = HussarUtils.toStr(param.get("comment"), null);
        this.flowSelect = HussarUtils.toStr(param.get("flowSelect"), null);
        this.participantSelect = HussarUtils.toStr(param.get("participantSelect"), null);
        this.processDefinitionKey = HussarUtils.toStr(param.get("processDefinitionKey"), null);
        // The cast is unchecked, so the types of the list elements are not verified until the
        // entries are read.
        this.selectBranches = (List<Map<String,String>>) param.get("selectBranches");
        this.isExternal =  (Boolean) param.get("isExternal");
        // Extension fields come from the extendFields key.
        this.paramMap= (Map<String, Object>)param.get("extendFields");
        this.userId=HussarUtils.toStr(param.get("userId"), null);
        this.isEndProcess = (Boolean) param.get("isEndProcess");
        // When HussarUtils.isEmpty reports selectBranches as empty, multiNodeTypeMap keeps
        // whatever value it already had. Otherwise branches that lack either entry are skipped, so
        // [{flowSelect=f1, multiNodeType=parallel}, {flowSelect=f2}] yields {f1=parallel}. Two
        // kept branches with the same flowSelect make Collectors.toMap throw
        // IllegalStateException.
        if (!HussarUtils.isEmpty(selectBranches)){
            // 按分支的 flowSelect 汇总其多实例节点类型
            multiNodeTypeMap = selectBranches.stream().filter(x -> x.get("flowSelect") != null &&
                    x.get("multiNodeType") != null   ).collect(Collectors.toMap(k ->  k.get("flowSelect"), v -> v.get("multiNodeType")));

        }
        return this;
    }

}

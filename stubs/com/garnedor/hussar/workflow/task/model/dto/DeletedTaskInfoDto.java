package com.garnedor.hussar.workflow.task.model.dto;

import java.util.List;

/*
 * Stand-in for the host: tasks deleted by task id or business id.
 */
public class DeletedTaskInfoDto {

    private String processKey;
    private String formId;
    private List<String> taskIdList;
    private List<String> businessIdList;


    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public List<String> getTaskIdList() {
        return taskIdList;
    }

    public void setTaskIdList(List<String> taskIdList) {
        this.taskIdList = taskIdList;
    }

    public List<String> getBusinessIdList() {
        return businessIdList;
    }

    public void setBusinessIdList(List<String> businessIdList) {
        this.businessIdList = businessIdList;
    }
}

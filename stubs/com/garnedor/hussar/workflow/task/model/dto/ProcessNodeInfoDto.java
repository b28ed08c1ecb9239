package com.garnedor.hussar.workflow.task.model.dto;

import com.garnedor.hussar.workflow.engine.bpm.engine.model.ProcessNode;
import java.util.List;

/*
 * Stand-in for the host: the current nodes of a process.
 */
public class ProcessNodeInfoDto {

    private String businessId;
    private String processKey;
    private String formId;
    private List<ProcessNode> processNodeList;


    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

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

    public List<ProcessNode> getProcessNodeList() {
        return processNodeList;
    }

    public void setProcessNodeList(List<ProcessNode> processNodeList) {
        this.processNodeList = processNodeList;
    }
}

package com.garnedor.hussar.workflow.engine.bpm.engine.model;

import java.util.List;

/*
 * Stand-in for the host: one node of a process's current position.
 */
public class ProcessNode {

    private String taskDefinitionKey;
    private String taskDefinitionName;
    private List<ProcessNode> childrenList;


    public String getTaskDefinitionKey() {
        return taskDefinitionKey;
    }

    public void setTaskDefinitionKey(String taskDefinitionKey) {
        this.taskDefinitionKey = taskDefinitionKey;
    }

    public String getTaskDefinitionName() {
        return taskDefinitionName;
    }

    public void setTaskDefinitionName(String taskDefinitionName) {
        this.taskDefinitionName = taskDefinitionName;
    }

    public List<ProcessNode> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<ProcessNode> childrenList) {
        this.childrenList = childrenList;
    }
}

/*
 * Carries a task's process key, form id, task id and user list through plain accessors.
 */
package com.garnedor.hussar.workflow.task.model.dto;

import java.util.List;

/*
 * Stand-in for the host: the new users of a task.
 */
public class UpdateTaskUserDto {

    private String processKey;
    private String formId;
    private String taskId;
    private List<WorkflowUserDto> users;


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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<WorkflowUserDto> getUsers() {
        return users;
    }

    public void setUsers(List<WorkflowUserDto> users) {
        this.users = users;
    }
}

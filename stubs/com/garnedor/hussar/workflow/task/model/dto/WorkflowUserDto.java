package com.garnedor.hussar.workflow.task.model.dto;

/*
 * Stand-in for the host: a user that the engine reports with a task.
 */
public class WorkflowUserDto {

    private String userId;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

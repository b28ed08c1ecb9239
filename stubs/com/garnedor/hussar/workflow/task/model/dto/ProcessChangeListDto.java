package com.garnedor.hussar.workflow.task.model.dto;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the host: the changes of many processes of one definition.
 */
public class ProcessChangeListDto {

    private String processKey;
    private String formId;
    private List<ProcessInfoDto> processInfoDto = new ArrayList<>();
    private List<TaskInfoDto> taskInfoDto = new ArrayList<>();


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

    public List<ProcessInfoDto> getProcessInfoDto() {
        return processInfoDto;
    }

    public void setProcessInfoDto(List<ProcessInfoDto> processInfoDto) {
        this.processInfoDto = processInfoDto;
    }

    public List<TaskInfoDto> getTaskInfoDto() {
        return taskInfoDto;
    }

    public void setTaskInfoDto(List<TaskInfoDto> taskInfoDto) {
        this.taskInfoDto = taskInfoDto;
    }
}

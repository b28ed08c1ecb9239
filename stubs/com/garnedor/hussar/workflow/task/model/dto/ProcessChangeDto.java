package com.garnedor.hussar.workflow.task.model.dto;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the host: one process's change: its columns, new or finished tasks, updated and removed tasks.
 */
public class ProcessChangeDto {

    private ProcessInfoDto processInfoDto;
    private List<TaskInfoDto> taskInfoDto = new ArrayList<>();
    private List<TaskInfoDto> updateTaskInfoDto = new ArrayList<>();
    private List<TaskInfoDto> removeTaskInfoDto = new ArrayList<>();


    public ProcessInfoDto getProcessInfoDto() {
        return processInfoDto;
    }

    public void setProcessInfoDto(ProcessInfoDto processInfoDto) {
        this.processInfoDto = processInfoDto;
    }

    public List<TaskInfoDto> getTaskInfoDto() {
        return taskInfoDto;
    }

    public void setTaskInfoDto(List<TaskInfoDto> taskInfoDto) {
        this.taskInfoDto = taskInfoDto;
    }

    public List<TaskInfoDto> getUpdateTaskInfoDto() {
        return updateTaskInfoDto;
    }

    public void setUpdateTaskInfoDto(List<TaskInfoDto> updateTaskInfoDto) {
        this.updateTaskInfoDto = updateTaskInfoDto;
    }

    public List<TaskInfoDto> getRemoveTaskInfoDto() {
        return removeTaskInfoDto;
    }

    public void setRemoveTaskInfoDto(List<TaskInfoDto> removeTaskInfoDto) {
        this.removeTaskInfoDto = removeTaskInfoDto;
    }
}

/*
 * Declares callbacks for process, node, task and user changes; most return a boolean, while adding
 * tasks and updating users return an Integer.
 */
package com.garnedor.hussar.workflow.task.model.service;

import com.garnedor.hussar.workflow.task.model.dto.CompleteTaskInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.DeletedProcessInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.DeletedTaskInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.ProcessChangeDto;
import com.garnedor.hussar.workflow.task.model.dto.ProcessChangeListDto;
import com.garnedor.hussar.workflow.task.model.dto.ProcessInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.ProcessNodeInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.TaskInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.UpdateTaskUserDto;

import java.util.List;

/*
 * Stand-in for the host: the callback through which the workflow engine reports its changes to a plug-in.
 */
public interface TaskModelService {

    boolean changeProcessInfo(ProcessInfoDto processInfoDto);

    boolean deleteProcess(List<DeletedProcessInfoDto> deletedProcessInfoDtos);

    boolean changeProcessNode(ProcessNodeInfoDto processNodeInfoDto);

    Integer addTaskInfo(TaskInfoDto taskInfoDto);

    boolean completeTask(List<CompleteTaskInfoDto> completeTaskInfoDtos);

    Integer updateTaskUser(List<UpdateTaskUserDto> updateTaskUserDtos);

    boolean deleteTaskInfo(List<DeletedTaskInfoDto> deletedTaskInfoDtos);

    boolean processChange(ProcessChangeDto processChangeDto);

    boolean processChangeList(ProcessChangeListDto processChangeListDto);
}

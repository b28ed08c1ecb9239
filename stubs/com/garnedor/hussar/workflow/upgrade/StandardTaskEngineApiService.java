/*
 * Forwards each call to the injected MemoryProcessEngine; the reject methods pass "first", "last"
 * or "any", and assignee changes pass true to add, false to remove.
 */
package com.garnedor.hussar.workflow.upgrade;

import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskAssigneeDto;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskRejectDto;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskRevokeDto;
import com.garnedor.hussar.workflow.engine.bpm.taskmanage.dto.CompleteTaskDto;
import com.garnedor.hussar.workflow.engine.response.BpmResponseResult;
import com.garnedor.hussar.workflow.manage.engine.MemoryProcessEngine;
import org.springframework.stereotype.Component;

/*
 * Stand-in for the host: the workflow engine's task API bean, served by MemoryProcessEngine.
 */
@Component
public class StandardTaskEngineApiService {

    private final MemoryProcessEngine engine;

    public StandardTaskEngineApiService(MemoryProcessEngine engine) {
        this.engine = engine;
    }

    public BpmResponseResult completeTask(CompleteTaskDto dto) {
        return engine.completeTask(dto);
    }

    public BpmResponseResult revokeTask(TaskRevokeDto dto) {
        return engine.revokeTask(dto);
    }

    public BpmResponseResult rejectToFirstTask(TaskRejectDto dto) {
        return engine.reject("first", dto);
    }

    public BpmResponseResult rejectToLastTask(TaskRejectDto dto) {
        return engine.reject("last", dto);
    }

    public BpmResponseResult rejectToAnyTask(TaskRejectDto dto) {
        return engine.reject("any", dto);
    }

    public BpmResponseResult multiInstanceAddAssignee(TaskAssigneeDto dto) {
        return engine.multiInstanceAssignee(dto, true);
    }

    public BpmResponseResult multiInstanceDelAssignee(TaskAssigneeDto dto) {
        return engine.multiInstanceAssignee(dto, false);
    }
}

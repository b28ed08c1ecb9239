package com.garnedor.hussar.workflow.manage.engine;

import com.alibaba.fastjson.JSONArray;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskEntrustDto;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskFreeJumpDto;
import com.garnedor.hussar.workflow.engine.response.BpmResponseResult;
import com.garnedor.hussar.workflow.manage.engine.MemoryProcessEngine.Task;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
 * Stand-in for the host: the workflow engine's task calls, served by MemoryProcessEngine.
 */
public final class TaskEngineService {

    private TaskEngineService() {
    }

    private static MemoryProcessEngine engine() {
        return SpringContextUtil.getBean(MemoryProcessEngine.class);
    }

    /**
     * [true] when the completed task can still be revoked, else [false].
     */
    public static BpmResponseResult withdrawState(String taskId) {
        MemoryProcessEngine engine = engine();
        return engine.call("withdrawState", taskId, () -> {
            Task task = engine.getTask(taskId);
            if (task == null) {
                throw new MemoryProcessEngine.EngineError("任务不存在: " + taskId);
            }
            JSONArray state = new JSONArray();
            state.add(engine.canRevoke(task));
            return state;
        });
    }

    public static BpmResponseResult queryNextAssignee(String processKey, String taskId, String nodeId, String userId, String extra) {
        MemoryProcessEngine engine = engine();
        return engine.call("queryNextAssignee", Arrays.asList(processKey, taskId, nodeId, userId),
                () -> engine.nextAssignee(processKey, taskId, nodeId));
    }

    /**
     * @param users comma-separated users added to the task
     */
    public static BpmResponseResult taskAddAssignee(String taskId, String users) {
        MemoryProcessEngine engine = engine();
        return engine.call("taskAddAssignee", Arrays.asList(taskId, users), () -> engine.reassign(taskId, task ->
                MemoryProcessEngine.split(HussarUtils.toStr(users, "")).stream().filter(u -> !task.assignees.contains(u)).forEach(task.assignees::add)));
    }

    /**
     * Gives an open task of the user to the mandatary.
     */
    public static BpmResponseResult entrustTask(TaskEntrustDto dto) {
        MemoryProcessEngine engine = engine();
        return engine.call("entrustTask", dto, () -> engine.reassign(dto.getTaskId(), task -> {
            if (!task.assignees.contains(dto.getUserId())) {
                throw new MemoryProcessEngine.EngineError("当前用户不是该任务的办理人: " + dto.getUserId());
            }
            if (HussarUtils.isBlank(dto.getMandatary())) {
                throw new MemoryProcessEngine.EngineError("受托人不能为空");
            }
            task.assignees.clear();
            task.assignees.add(dto.getMandatary());
        }));
    }

    /**
     * Jumps to the activity ids, or to the comma-separated activityId.
     */
    public static BpmResponseResult freeJump(TaskFreeJumpDto dto) {
        MemoryProcessEngine engine = engine();
        return engine.call("freeJump", dto, () -> {
            List<String> targets = HussarUtils.isNotEmpty(dto.getActivityIds()) ? dto.getActivityIds()
                    : HussarUtils.isBlank(dto.getActivityId()) ? Collections.emptyList() : MemoryProcessEngine.split(dto.getActivityId());
            return engine.reportChange(engine.jump(dto.getTaskId(), dto.getUserId(), targets, dto.getAssigneeMap(),
                    dto.getAssignees(), dto.getComment(), dto.getIsAuditAuthority()));
        });
    }
}

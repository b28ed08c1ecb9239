package com.garnedor.hussar.workflow.manage.engine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.TableStore;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartAndCompleteBatchDto;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartAndCompleteDto;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartProcessDto;
import com.garnedor.hussar.workflow.engine.response.BpmResponseResult;
import com.garnedor.hussar.workflow.manage.engine.MemoryProcessEngine.Change;
import com.garnedor.hussar.workflow.manage.engine.MemoryProcessEngine.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
 * Stand-in for the host: the workflow engine's process instance calls, served by MemoryProcessEngine.
 */
public final class InstanceEngineService {

    private InstanceEngineService() {
    }

    private static MemoryProcessEngine engine() {
        return SpringContextUtil.getBean(MemoryProcessEngine.class);
    }

    public static BpmResponseResult startProcessInstanceByKey(StartProcessDto dto) {
        MemoryProcessEngine engine = engine();
        return engine.call("startProcessInstanceByKey", dto, () -> engine.reportStart(engine.start(dto.getProcessKey(),
                dto.getBusinessId(), dto.getUserId(), dto.getProcessTitle(), dto.getDataDetail(), dto.getVariables())));
    }

    /**
     * Starts the process, then completes its first task with the appointed assignees, variables and comment.
     */
    public static BpmResponseResult startAndComplete(StartAndCompleteDto dto) {
        MemoryProcessEngine engine = engine();
        return engine.call("startAndComplete", dto, () -> {
            Task first = engine.start(dto.getProcessKey(), dto.getBusinessId(), dto.getUserId(), dto.getProcessTitle(),
                    dto.getDataDetail(), dto.getVariables());
            Change change;
            try {
                change = engine.complete(first.id, dto.getUserId(), dto.getVariables(), dto.getComment(), dto.getAppointAssignee(), false, false);
            } catch (MemoryProcessEngine.EngineError e) {
                engine.discard(first.instance);
                throw e;
            }
            engine.reportStart(first);
            return engine.reportChange(change);
        });
    }

    /**
     * startAndComplete for every business id of the batch, each with its own variables, title and detail; all
     * keys are checked before any process starts. Reported as one process change list.
     */
    public static BpmResponseResult startAndCompleteBatch(StartAndCompleteBatchDto dto) {
        MemoryProcessEngine engine = engine();
        return engine.call("startAndCompleteBatch", dto, () -> {
            for (String businessId : dto.getBusinessIdList()) {
                if (engine.running(businessId)) {
                    throw new MemoryProcessEngine.EngineError("业务数据已有运行中的流程: " + businessId);
                }
            }
            List<Change> changes = new ArrayList<>();
            JSONArray result = new JSONArray();
            for (String businessId : dto.getBusinessIdList()) {
                Task first = engine.start(dto.getProcessKey(), businessId, dto.getUserId(), dto.getProcessTitleMap().get(businessId),
                        dto.getDataDetailMap().get(businessId), dto.getVariablesMap().get(businessId));
                Change change = engine.complete(first.id, dto.getUserId(), dto.getVariablesMap().get(businessId), dto.getComment(), null, false, false);
                changes.add(change);
                result.addAll(MemoryProcessEngine.result(change.added.toArray(new Task[0])));
            }
            if (!changes.isEmpty()) {
                engine.reportChangeList(changes);
            }
            return result;
        });
    }

    public static BpmResponseResult endProcess(String taskId, String userId, String comment) {
        MemoryProcessEngine engine = engine();
        return engine.call("endProcess", Arrays.asList(taskId, userId, comment), () -> engine.end(taskId, userId, comment));
    }

    public static BpmResponseResult deleteProcessInstanceByBusinessKey(String businessKey) {
        MemoryProcessEngine engine = engine();
        return engine.call("deleteProcessInstanceByBusinessKey", businessKey,
                () -> engine.delete(Collections.singletonList(businessKey)));
    }

    /**
     * @param businessKeys comma-separated keys
     */
    public static BpmResponseResult deleteProcessInstanceByBusinessKeyList(String businessKeys, boolean cascade) {
        MemoryProcessEngine engine = engine();
        return engine.call("deleteProcessInstanceByBusinessKeyList", businessKeys,
                () -> engine.delete(TableStore.split(businessKeys)));
    }

    /**
     * Result ["0"] with no instance, ["1"] at its first node, ["2"] with a message once it has moved on.
     */
    public static BpmResponseResult validateDeleteByBusinessKey(String businessKey) {
        MemoryProcessEngine engine = engine();
        BpmResponseResult result = engine.call("validateDeleteByBusinessKey", businessKey, () -> {
            JSONArray state = new JSONArray();
            state.add(engine.deleteState(businessKey));
            return state;
        });
        return "2".equals(result.getResult().get(0))
                ? new BpmResponseResult(true, "0", "流程已流转，不能删除", result.getResult()) : result;
    }

    /**
     * Code "1" when no instance runs for the key (a start may go on), else "0".
     */
    public static BpmResponseResult checkProcessInstByBusinessKey(String businessKey) {
        MemoryProcessEngine engine = engine();
        BpmResponseResult result = engine.call("checkProcessInstByBusinessKey", businessKey, JSONArray::new);
        return new BpmResponseResult(true, engine.running(businessKey) ? "0" : "1", result.getMsg(), result.getResult());
    }

    public static ApiResponse<JSONObject> validateEditAuthority(String businessKey) {
        return engine().editAuthority(businessKey);
    }
}

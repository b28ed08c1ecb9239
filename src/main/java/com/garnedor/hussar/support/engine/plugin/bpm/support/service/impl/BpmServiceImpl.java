package com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.api.service.UnderlyingService;
import com.garnedor.hussar.support.engine.plugin.bpm.model.EndProcessDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormRecallDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSaveStartDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitRejectDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.QueryNextAssigneeDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.RejectTaskDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.TaskEntrustDto;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.BpmService;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 工作流默认实现
 */
public class BpmServiceImpl implements BpmService, UnderlyingService {

    /**
     * 内置流程调用
     */
    private final BpmExecuteServiceImpl executeService;

    /**
     * 有参构造
     * @param executeService 内置流程调用
     */
    public BpmServiceImpl(BpmExecuteServiceImpl executeService) {
        this.executeService = executeService;
    }

    /**
     * 撤回
     *
     * @param recallDto 表单撤回dto
     * @return 成功/失败
     */
    @Override
    public ApiResponse<Object> flowRecall(FormRecallDto recallDto) {
        ApiResponse<Object> withdrawState = executeService.withdrawState(recallDto.getTaskId());

        // Only an explicit false in the first element blocks the recall; any other value goes on
        // to revoke. The response data must be a non-empty JSONArray, or the cast or get(0)
        // throws.
        if (Boolean.FALSE.equals(((JSONArray) withdrawState.getData()).get(0))) {
            return ApiResponse.fail("当前节点不能撤回");
        }
        return executeService.revokeTask(recallDto.getTaskId(), recallDto.getComment(), recallDto.getIsSubmit());
    }

    /**
     * 保存启动流程
     *
     * @param formSaveStartDto 表单保存开始dto
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> flowFormSaveStart(FormSaveStartDto formSaveStartDto) {
        // 按业务主键校验流程实例
        if (executeService.checkProcessInstByBusinessKey(formSaveStartDto.getBusinessKey().toString())) {
            // 启动流程实例
            ApiResponse<Object> processData = executeService.startProcessInstanceByKey(formSaveStartDto.getProcessDefinitionKey(), formSaveStartDto.getBusinessKey().toString(), null, null);
            // The business key is returned as data, with the start call's message. The start
            // result's own data is dropped.
            return ApiResponse.success(formSaveStartDto.getBusinessKey(), processData.getMsg());
        } else {
            // The business-key check failed, so no process is started, yet success is still
            // returned.
            return ApiResponse.success("");
        }
    }

    /**
     * 删除未启动
     *
     * @param id id
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> flowDeleteUnStart(String id) {
        return executeService.flowDeleteUnStart(id);
    }

    /**
     * 删除
     *
     * @param id 业务主键
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> flowDelete(String id) {
        return executeService.deleteProcessInstanceByBusinessKey(id);
    }

    /**
     * 校验编辑权限
     *
     * @param updateRowId 更新行id
     * @return {@link ApiResponse}<{@link JSONObject}>
     */
    @Override
    public ApiResponse<JSONObject> flowTableUpdate(String updateRowId) {
        return executeService.validateEditAuthority(updateRowId);
    }

    /**
     * 驳回提交
     *
     * @param arg 驳回提交dto
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> flowSubmitReject(FormSubmitRejectDto arg) {
        Map<String, String> appointMap = new HashMap<>();
        Map<String, Object> variable = new HashMap<>();
        String comment = arg.getComment();
        String taskId = renderSubmitVariable(arg, arg.getBusinessKey().toString(), variable, appointMap);
        // Unlike flowSubmit, this completes through completeLeapTask and never sets
        // public_appoint_assignee.
        return executeService.completeLeapTask(taskId, comment, appointMap, variable);
    }

    /**
     * @Description 上一节点驳回
     * @param arg   驳回任务dto
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> prevNodeReject(RejectTaskDto arg) {
        return executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(), "prev");
    }

    /**
     * 流程提交
     *
     * @param arg 提交dto
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> flowSubmit(FormSubmitDto arg) {
        Map<String, Object> variable = new HashMap<>();
        // 兼容参与者选择执行人
        Map<String, String> appointMap = new HashMap<>();
        if (arg.getNodeParticipantSelect() != null) {
            // Set only when a participant was chosen, so this key is absent rather than null
            // otherwise.
            variable.put("public_appoint_assignee", arg.getNodeParticipantSelect());
        }
        String comment = arg.getComment();
        // The business key must be non-null, since toString is called on it. The variable set
        // above is kept, because renderSubmitVariable only adds keys.
        String taskId = renderSubmitVariable(arg, arg.getBusinessKey().toString(), variable, appointMap);
        return executeService.completeTask(taskId, comment, appointMap, variable);
    }

    /**
     * 渲染提交变量
     *
     * @param arg         提交dto
     * @param businessKey 业务主键
     * @param variable    变量
     * @param appointMap  指定办理人
     * @return 任务id
     */
    private String renderSubmitVariable(FormSubmitRejectDto arg, String businessKey, Map<String, Object> variable, Map<String, String> appointMap) {
        // Fills appointMap and variable in place. Callers pass fresh maps and read them after this
        // returns.
        String flowSelect = arg.getFlowSelect();
        String taskId = arg.getTaskId();
        // Without a chosen flow, the participant goes under the static key. With one, it is keyed
        // by the chosen node, and bpm_next_node routes the submit there.
        if (flowSelect == null) {
            appointMap.put("static_appoint_assignee", arg.getParticipantSelect());
        } else {
            appointMap.put(flowSelect, arg.getParticipantSelect());
            variable.put("bpm_next_node", flowSelect);
        }
        // 获取流程定义key
        String processDefinitionKey = arg.getProcessDefinitionKey();
        // 无任务id时先启动流程
        if (HussarUtils.isEmpty(taskId)) {
            // Only reached when the task id is null or empty, so a first submit both starts the
            // process and completes its first task.
            ApiResponse<Object> processData = executeService.startProcessInstanceByKey(processDefinitionKey, businessKey, null, null);
            // The start call is expected to return a JSONArray whose first object holds the new
            // instance's taskId. That task is the one the caller then completes.
            taskId = (String) ((JSONArray) processData.getData()).getJSONObject(0).get("taskId");
        }
        return taskId;
    }

    /**
     * 批量删除
     *
     * @param ids id
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> flowDeleteBatch(String ids) {
        return executeService.deleteProcessInstanceByBusinessKeyList(ids);
    }

    /**
     * 任意节点驳回
     *
     * @param arg the arg
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> anyNodeReject(RejectTaskDto arg) {
        return executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(), "any");
    }

    /**
     * 任务委托
     *
     * @param arg the arg
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> taskEntrust(TaskEntrustDto arg) {
        return executeService.entrustTask(arg.getTaskId(), arg.getConsignorSelect(), arg.getComment());
    }

    /**
     * 结束流程
     *
     * @param arg the arg
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> endProcess(EndProcessDto arg) {
        return executeService.endProcess(arg.getTaskId(), arg.getComment());
    }

    /**
     * 自由驳回
     *
     * @param arg the arg
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> freeReject(RejectTaskDto arg) {
        // Passes the caller's reject type through, whereas the other reject methods fix it to
        // prev, any or initial.
        return executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(),arg.getType());
    }

    /**
     * 初始节点驳回
     *
     * @param arg the arg
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> initialNodeReject(RejectTaskDto arg) {
        return executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(), "initial");
    }

    /**
     * @Description 查询下一节点办理人
     * @param arg 查询下一节点办理人dto
     * @return {@link ApiResponse}<{@link Object}>
     */
    @Override
    public ApiResponse<Object> queryNextAssignee(QueryNextAssigneeDto arg) {
        return executeService.queryNextAssignee(arg.getProcessDefinitionKey(), arg.getTaskId(), arg.getNodeId());
    }
}

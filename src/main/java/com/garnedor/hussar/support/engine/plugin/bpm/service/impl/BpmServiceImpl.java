/*
 * Implements BpmService by turning form-level actions (recall, save-and-start, submit, reject,
 * delete, entrust, end) into calls on the BpmExecuteServiceImpl received in the constructor.
 * Submit flows first run renderSubmitVariable, which fills the assignee and variable maps and
 * starts a process instance when no task exists yet. They then complete the returned task. The
 * reject entry points choose a rejection type, fixed or taken from the request, and hand it to
 * rejectTask. getParam, from UnderlyingService, builds a positional argument array from a list of
 * DataserviceInout descriptions.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.api.entity.DataserviceInout;
import com.garnedor.hussar.support.engine.api.service.UnderlyingService;
import com.garnedor.hussar.support.engine.plugin.bpm.model.BpmEntity;
import com.garnedor.hussar.support.engine.plugin.bpm.model.EndProcessDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormRecallDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSaveStartDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitRejectDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.QueryNextAssigneeDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.RejectTaskDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.TaskEntrustDto;
import com.garnedor.hussar.support.engine.plugin.bpm.service.BpmService;
import com.garnedor.hussar.support.exception.HussarException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BpmServiceImpl implements BpmService, UnderlyingService {

    /**
     * Single collaborator; all engine work and current-user lookup go through it.
     */
    private final BpmExecuteServiceImpl executeService;

    /**
     * 自定义业务调用流程引擎IMPL值
     *
     */
    public BpmServiceImpl(BpmExecuteServiceImpl executeService) {
        this.executeService = executeService;
    }

    /**
     * <p>
     * 任务撤回原节点
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> flowRecall(FormRecallDto recallDto){
        // Recall is a check-then-act pair: the withdraw state's data is cast to a JSONArray. Only
        // Boolean.FALSE at index 0 stops it, with a failure message saying the current node cannot
        // be withdrawn; true, null or any other value proceeds to revokeTask.
        ApiResponse<Object> withdrawState = executeService.withdrawState(recallDto.getTaskId());
        if (Boolean.FALSE.equals(((JSONArray) withdrawState.getData()).get(0))) {
            return ApiResponse.fail("当前节点不能撤回");
        }
        return executeService.revokeTask(recallDto.getTaskId(), recallDto.getComment(), recallDto.getIsSubmit());
    }

    /**
     * <p>
     * 表单保存后启动流程
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> flowFormSaveStart(FormSaveStartDto formSaveStartDto){
        // The business key is converted with toString for both engine calls, and the instance
        // starts only when the check answers true. The returned data is then the original business
        // key object with the start message; a false check gives success with an empty string and
        // starts nothing.
        if (executeService.checkProcessInstByBusinessKey(formSaveStartDto.getBusinessKey().toString())) {
            ApiResponse<Object> response = executeService.startProcessInstanceByKey(formSaveStartDto.getProcessDefinitionKey(), formSaveStartDto.getBusinessKey().toString());
            return ApiResponse.success(formSaveStartDto.getBusinessKey(), response.getMsg());
        }
        return ApiResponse.success("");
    }

    /**
     * <p>
     * 删除流程
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> flowDeleteUnStart(String id){
        // Deletion runs only when validation answers true, and the delete response is discarded.
        // Success with an empty string is returned either way, but exceptions from either call
        // propagate.
        if (executeService.validateDeleteByBusinessKey(id)) {
            executeService.deleteProcessInstanceByBusinessKey(id);
        }
        return ApiResponse.success("");
    }

    /**
     * <p>
     * 删除流程
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> flowDelete(String id){
        return executeService.deleteProcessInstanceByBusinessKey(id);
    }

    /**
     * <p>
     * 表单校验是否可编辑
     * </p>
     *
     */
    @Override
    public ApiResponse<JSONObject> flowTableUpdate(String updateRowId) {
        return executeService.validateEditAuthority(updateRowId);
    }

    /**
     * <p>
     * 跳跃驳回
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> flowSubmitReject(FormSubmitRejectDto arg){
        Map<String, String> appointMap = new HashMap<>();
        Map<String, Object> variable = new HashMap<>();
        String comment = arg.getComment();
        // renderSubmitVariable is the first argument, so Java evaluates it before the maps are
        // passed on. It fills these same appointMap and variable instances and may start the
        // process, and the task id it returns is completed as a leap task.
        return executeService.completeLeapTask(renderSubmitVariable(arg, arg.getBusinessKey().toString(), variable, appointMap), comment, appointMap, variable);
    }

    /**
     * <p>
     * 上一节点驳回
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> prevNodeReject(RejectTaskDto arg){
        // rejectNode is forwarded, but rejectTask does not use it for the "prev" type.
        return executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(), "prev");
    }

    /**
     * <p>
     * 表单提交
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> flowSubmit(FormSubmitDto arg){
        Map<String, Object> variable = new HashMap<>();
        Map<String, String> appointMap = new HashMap<>();
        // The node participant choice becomes the public_appoint_assignee variable only when
        // present; renderSubmitVariable may add bpm_next_node to the same map.
        if (arg.getNodeParticipantSelect() != null){
            variable.put("public_appoint_assignee", arg.getNodeParticipantSelect());
        }
        String comment = arg.getComment();
        // Passing a FormSubmitDto to renderSubmitVariable compiles only because FormSubmitDto is a
        // FormSubmitRejectDto subtype.
        return executeService.completeTask(renderSubmitVariable(arg, arg.getBusinessKey().toString(), variable, appointMap), comment, appointMap, variable);
    }

    /**
     * Fills appointMap and variable in place and returns the task to complete. With no flowSelect
     * the participant goes under static_appoint_assignee. Otherwise, with flowSelect "n2" and
     * participant "u1", appointMap gets {n2=u1} and variable gets bpm_next_node=n2. When taskId is
     * null or empty, a process instance is started for the business key.
     */
    private String renderSubmitVariable(FormSubmitRejectDto arg, String businessKey, Map<String, Object> variable, Map<String, String> appointMap){
        String flowSelect = arg.getFlowSelect();
        String taskId = arg.getTaskId();
        if (flowSelect == null){
            appointMap.put("static_appoint_assignee",arg.getParticipantSelect());
        }else {
            appointMap.put(flowSelect, arg.getParticipantSelect());
            variable.put("bpm_next_node", flowSelect);
        }
        String processDefinitionKey = arg.getProcessDefinitionKey();
        if (HussarUtils.isEmpty(taskId)) {
            ApiResponse<Object> startResult = executeService.startProcessInstanceByKey(processDefinitionKey, businessKey);
            // Takes the start result data as a JSONArray whose first element is a JSON object
            // holding taskId.
            taskId = (String)((JSONArray)startResult.getData()).getJSONObject(0).get("taskId");
        }
        return taskId;
    }

    /**
     * <p>
     * 批量删除流程
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> flowDeleteBatch(String ids) {
        return executeService.deleteProcessInstanceByBusinessKeyList(ids);
    }

    /**
     * <p>
     * 任意节点退回
     * </p>
     *
     */
    @Override
    public ApiResponse<Object>  anyNodeReject(RejectTaskDto arg){
        // Only this path, the fall-through of rejectTask, uses rejectNode as the target node.
        return executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(), "any");
    }

    /**
     * <p>
     * 任务委派
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> taskEntrust(TaskEntrustDto arg){
        return executeService.entrustTask(arg.getTaskId(), arg.getConsignorSelect());
    }

    /**
     * <p>
     * 手动结束流程
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> endProcess(EndProcessDto arg){
        return executeService.endProcess(arg.getTaskId(), arg.getComment());
    }

    /**
     * <p>
     * 按指定类型驳回
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> freeReject(RejectTaskDto arg){
        // The request's own type is passed, so any value other than "initial" or "prev", including
        // null, falls through to rejecting to rejectNode.
        return executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(), arg.getType());
    }

    /**
     * <p>
     * 首节点退回
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> initialNodeReject(RejectTaskDto arg){
        // rejectNode is forwarded but unused for the "initial" type.
        return executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(), "initial");
    }

    /**
     * <p>
     * 查询下节点执行人
     * </p>
     *
     */
    @Override
    public ApiResponse<Object> queryNextAssignee(QueryNextAssigneeDto arg){
        return executeService.queryNextAssignee(arg.getProcessDefinitionKey(), arg.getTaskId(), arg.getNodeId());
    }

    /**
     * Each entry lands at index orderRow - 1, so orderRow is 1-based and must lie within
     * 1..inList.size(). A repeated orderRow overwrites the earlier value, and unfilled positions
     * stay null. Entries {orderRow 2, String, alias "id"} and {orderRow 1, a BpmEntity class} with
     * arg[0] = {id=7} give [entity built from arg, 7].
     */
    public Object[] getParam(String methodName, List<DataserviceInout> inList, Object... arg) {
        Object[] objects = new Object[inList.size()];
        for (DataserviceInout in : inList) {
            String javaType = in.getInoutJavaType();
            Object o = null;
            if (String.class.getName().equals(javaType)) {
                // String parameters read arg[0] as a map and take the value stored under the
                // entry's alias; a missing key yields null.
                Map<String, Object> params = (Map<String, Object>) arg[0];
                o = params.get(in.getInoutAlies());
            } else {
                try {
                    // Other types are instantiated by class name through the no-argument
                    // constructor and must be BpmEntity implementations, building their value from
                    // the full argument array. Any failure, including a failed cast, is rethrown
                    // as a HussarException with a parameter-error message.
                    BpmEntity bpmEntity = (BpmEntity) Class.forName(javaType).newInstance();
                    o = bpmEntity.build(arg);
                } catch (Exception e) {
                    throw new HussarException("参数异常", e);
                }
            }
            objects[in.getOrderRow() - 1] = o;
        }
        return objects;
    }
}

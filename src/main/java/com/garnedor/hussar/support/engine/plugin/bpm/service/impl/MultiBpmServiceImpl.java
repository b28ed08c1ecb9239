/*
 * Exposes workflow actions for forms whose data spans several tables, each registered as an engine
 * method. Most actions pair a data operation through msTableService (save/update, remove or
 * flag-remove) with a call on executeService that drives the process instance. That instance is
 * keyed by the business key returned from the save, or by the "id"/"ids" value in the entity's
 * param map. Methods that do both are marked @DSTransactional, and the submit paths share
 * renderSubmitVariable to build assignee and variable maps. getParam turns dispatched input
 * descriptors and raw arguments into the ordered argument array these methods expect.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.api.dto.NodeBusinessVo;
import com.garnedor.hussar.support.engine.api.entity.DataserviceInout;
import com.garnedor.hussar.support.engine.api.service.UnderlyingService;
import com.garnedor.hussar.support.engine.core.annotations.EngineMethod;
import com.garnedor.hussar.support.engine.core.annotations.EngineService;
import com.garnedor.hussar.support.engine.core.enums.DataServiceType;
import com.garnedor.hussar.support.engine.core.enums.EngineExceptionEnum;
import com.garnedor.hussar.support.engine.plugin.bpm.model.BpmEntity;
import com.garnedor.hussar.support.engine.plugin.bpm.model.EndProcessDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormRecallDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSaveStartDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitRejectDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.QueryNextAssigneeDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.RejectTaskDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.TaskEntrustDto;
import com.garnedor.hussar.support.engine.plugin.bpm.service.MultiBpmService;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DeleteEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.engine.plugin.dml.service.MsTableService;
import com.garnedor.hussar.support.engine.plugin.dml.util.DmlEntityUtil;
import com.garnedor.hussar.support.exception.HussarException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多表工作流固化service
 *
 */
@EngineService(value = "com.garnedor.hussar.support.engine.plugin.bpm.service.impl.multiBpm", type = DataServiceType.EXTENDED, des = "多表工作流固化service")
public class MultiBpmServiceImpl implements MultiBpmService, UnderlyingService {

    /**
     * Receives every workflow call: withdraw checks, process start/delete, task completion,
     * rejection, entrust and termination.
     */
    private final BpmExecuteServiceImpl executeService;

    /**
     * Performs the multi-table writes and builds the update maps and DML entities that getParam
     * passes to the action methods.
     */
    private final MsTableService msTableService;

    public MultiBpmServiceImpl(BpmExecuteServiceImpl executeService, MsTableService msTableService) {
        this.executeService = executeService;
        this.msTableService = msTableService;
    }

    @EngineMethod(des = "多表撤回流程表单", paramDes = {"多表撤回流程表单dto", "更新map"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> flowRecall(FormRecallDto recallDto, Map<String, Object> updateEntity) {
        // The withdraw check runs before any data is written. Recall is refused only when the data
        // is non-empty and its first element is Boolean.FALSE, so null or empty data lets the
        // recall proceed.
        ApiResponse<Object> withdrawState = executeService.withdrawState(recallDto.getTaskId());
        if (HussarUtils.isNotEmpty(withdrawState.getData()) && Boolean.FALSE.equals(((JSONArray) withdrawState.getData()).get(0))) {
            return ApiResponse.fail("当前节点不能撤回");
        }
        // The save runs inside the same transaction as revokeTask, so a failing revoke can roll
        // the form data back with it.
        Object businessKey =saveForm(updateEntity);
        executeService.revokeTask(recallDto.getTaskId(),recallDto.getComment(),recallDto.getIsSubmit());
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表流程表单保存", paramDes = {"多表表单保存dto", "更新map"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> flowFormSaveStart(FormSaveStartDto formSaveStartDto, Map<String, Object> updateEntity) {
        Object businessKey =saveForm(updateEntity);
        // A process is started for the saved key only when checkProcessInstByBusinessKey returns
        // true; otherwise the method just returns the key from the save.
        if(executeService.checkProcessInstByBusinessKey(String.valueOf(businessKey))){
            executeService.startProcessInstanceByKey(formSaveStartDto.getProcessDefinitionKey(),businessKey.toString());
        }
        return ApiResponse.success(businessKey);
    }

    /**
     * Rejects a null map with UPDATE_ENTITY_EMPTY and returns whatever saveOrUpdate yields; every
     * caller treats that value as the process business key.
     */
    private Object saveForm(Map<String, Object> updateEntity) {
        HussarException.throwByNull(updateEntity, EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getExceptionCode(),
                EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getMessage());
        return msTableService.saveOrUpdate(updateEntity);
    }


    @EngineMethod(des = "多表删除流程表单(仅删除未启动流程和节点处于第一节点的流程)", paramAlias = {"entity", "modelId"}, paramDes = {"更新对象", "模型id"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> flowFlagDeleteUnStart(UpdateEntity entity, Long modelId) {
        // The id is read from the entity's param map; an absent id becomes null and is stopped by
        // the PRIMARY_KEY_EMPTY check below.
        String businessId = HussarUtils.toStr(entity.getParam().get("id"), null);
        HussarException.throwByNull(businessId,EngineExceptionEnum.PRIMARY_KEY_EMPTY.getExceptionCode(),
                EngineExceptionEnum.PRIMARY_KEY_EMPTY.getMessage());
        // The process instance is deleted only when validateDeleteByBusinessKey allows it, but the
        // data row is still flag-removed on the next step in either case.
        if(executeService.validateDeleteByBusinessKey(businessId)){
            executeService.deleteProcessInstanceByBusinessKey(businessId);
        }
        flagRemove(entity, modelId);
        return ApiResponse.success(businessId);
    }

    @EngineMethod(des = "多表流程表单删除", paramAlias = {"entity", "modelId"}, paramDes = {"更新对象", "模型id"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> flowFlagDelete(UpdateEntity entity, Long modelId) {
        // Removes the row first and then deletes the process without any validation or id null
        // check. It returns the workflow deletion result instead of the id.
        flagRemove(entity, modelId);
        String businessId = HussarUtils.toStr(entity.getParam().get("id"), null);
        return executeService.deleteProcessInstanceByBusinessKey(businessId);
    }

    /**
     * Guards against a null entity with DELETE_ENTITY_EMPTY before delegating; callers ignore the
     * boolean result.
     */
    private boolean flagRemove(UpdateEntity entity, Long modelId) {
        HussarException.throwByNull(entity, EngineExceptionEnum.DELETE_ENTITY_EMPTY.getExceptionCode(),
                EngineExceptionEnum.DELETE_ENTITY_EMPTY.getMessage());
        return msTableService.flagRemove(entity, modelId);
    }

    @EngineMethod(des = "多表删除流程表单(仅删除未启动流程和节点处于第一节点的流程)", paramAlias = {"entity", "modelId"}, paramDes = {"删除对象", "模型id"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> flowDeleteUnStart(DeleteEntity deleteEntity, Long modelId) {
        // Same flow as flowFlagDeleteUnStart, but the row is physically removed through remove
        // rather than flag-removed.
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("id"), null);
        HussarException.throwByNull(businessId,EngineExceptionEnum.PRIMARY_KEY_EMPTY.getExceptionCode(),
                EngineExceptionEnum.PRIMARY_KEY_EMPTY.getMessage());
        if(executeService.validateDeleteByBusinessKey(businessId)){
            executeService.deleteProcessInstanceByBusinessKey(businessId);
        }
        remove(deleteEntity, modelId);
        return ApiResponse.success(businessId);
    }

    @EngineMethod(des = "多表流程表单删除", paramAlias = {"entity", "modelId"}, paramDes = {"删除对象", "模型id"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> flowDelete(DeleteEntity deleteEntity, Long modelId) {
        // Physical-delete counterpart of flowFlagDelete: row removal, then unconditional process
        // deletion by the id.
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("id"), null);
        remove(deleteEntity, modelId);
        return executeService.deleteProcessInstanceByBusinessKey(businessId);
    }

    /**
     * Null-guards the DeleteEntity and delegates to msTableService.remove with the model id.
     */
    private boolean remove(DeleteEntity deleteEntity, Long modelId) {
        HussarException.throwByNull(deleteEntity, EngineExceptionEnum.DELETE_ENTITY_EMPTY.getExceptionCode(),
                EngineExceptionEnum.DELETE_ENTITY_EMPTY.getMessage());
        return msTableService.remove(deleteEntity, modelId);
    }

    @EngineMethod(des = "多表流程表格修改", paramAlias = "updateRowId", paramDes = "业务主键", returnDes = "工作流返回值")
    @Override
    public ApiResponse<JSONObject> flowTableUpdate(String updateRowId) {
        // Read-only check of whether the row may be edited; nothing is saved, so this method
        // carries no transaction annotation.
        return executeService.validateEditAuthority(updateRowId);
    }

    @EngineMethod(des = "多表提交流程表单（优先提交至驳回节点）", paramDes = {"多表提交（优先提交至驳回节点）dto", "业务主键"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> flowSubmitReject(FormSubmitRejectDto arg, Map<String, Object> updateEntity) {
        // The saved key is written back onto the dto before renderSubmitVariable reads the same
        // dto.
        Object businessKey = saveForm(updateEntity);
        arg.setBusinessKey(businessKey);
        Map<String, String> appointMap = new HashMap<>();
        Map<String, Object> variable = new HashMap<>();
        // renderSubmitVariable must run first: it fills appointMap and variable in place and
        // supplies the task id, possibly by starting the process. completeLeapTask then reads
        // those filled maps.
        executeService.completeLeapTask(renderSubmitVariable(arg, businessKey.toString(), variable, appointMap),
                arg.getComment(), appointMap, variable);
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表驳回上一节点", paramDes = {"驳回信息dto", "更新对象map"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> prevNodeReject(RejectTaskDto arg, Map<String, Object> updateEntity){
        Object businessKey = saveForm(updateEntity);
        // The literal mode "prev" selects rejection to the previous node; the form is saved before
        // rejecting.
        executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(),"prev");
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表提交流程表单", paramDes = {"多表提交表单数据dto", "更新对象map"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> flowSubmit(FormSubmitDto arg, Map<String, Object> updateEntity) {
        Object businessKey = saveForm(updateEntity);
        Map<String, Object> variable = new HashMap<>();
        Map<String, String> appointMap = new HashMap<>();

        // public_appoint_assignee is set only for a non-null selection. renderSubmitVariable may
        // then add bpm_next_node to the same map.
        if(arg.getNodeParticipantSelect()!=null){
            variable.put("public_appoint_assignee",arg.getNodeParticipantSelect());
        }
        executeService.completeTask(renderSubmitVariable(arg, businessKey.toString(), variable, appointMap),
                arg.getComment(), appointMap, variable);
        return ApiResponse.success(businessKey);
    }

    /**
     * Builds the completion inputs shared by both submit paths. It records the participants per
     * target node in appointMap and the next node(s) in variable, then returns the task to
     * complete. When the dto has no task id, it starts the process first and returns the new
     * task's id.
     */
    private String renderSubmitVariable(FormSubmitRejectDto arg, String businessKey, Map<String, Object> variable, Map<String, String> appointMap) {
        String flowSelect = arg.getFlowSelect();
        String taskId = arg.getTaskId();
        // With no flowSelect, the participants are stored under static_appoint_assignee. Otherwise
        // they are keyed by the chosen node id, which also becomes bpm_next_node.
        if (flowSelect == null) {
            appointMap.put("static_appoint_assignee", arg.getParticipantSelect());
        } else {
            appointMap.put(flowSelect, arg.getParticipantSelect());
            variable.put("bpm_next_node", flowSelect);
        }
        // Branch selections add one appointMap entry per branch and overwrite bpm_next_node with
        // the comma-joined node ids. For example, branches nodeA and nodeB give "nodeA,nodeB",
        // replacing any single flowSelect value set above.
        if (arg.getSelectBranches() != null) {
            List<String> nextNodeIds = new ArrayList<>();
            for (Map<String, String> map : arg.getSelectBranches()) {
                appointMap.put(map.get("flowSelect"), map.get("participants"));
                nextNodeIds.add(map.get("flowSelect"));
            }
            variable.put("bpm_next_node", String.join(",", nextNodeIds));
        }
        String processDefinitionKey = arg.getProcessDefinitionKey();
        // An empty task id means the form has no running process yet. The process is started for
        // the business key, and taskId is read from the first JSONObject of the returned
        // JSONArray, so one submit both starts the process and completes its first task.
        if (HussarUtils.isEmpty(taskId)) {
            ApiResponse<Object> startResult = executeService.startProcessInstanceByKey(processDefinitionKey,
                    businessKey);
            taskId = (String) ((JSONArray) startResult.getData()).getJSONObject(0).get("taskId");
        }
        return taskId;
    }

    @EngineMethod(des = "多表批量删除工作流实例", paramAlias = {"entity", "modelId"}, paramDes = {"删除对象", "模型id"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> flowDeleteBatch(DeleteEntity deleteEntity, Long modelId) {
        // The whole "ids" param is passed as one string to the list deletion, after the rows have
        // been removed.
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("ids"), null);
        remove(deleteEntity, modelId);
        return executeService.deleteProcessInstanceByBusinessKeyList(businessId);
    }

    @EngineMethod(des = "多表批量删除工作流实例", paramAlias = {"entity", "modelId"}, paramDes = {"更新对象", "模型id"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> flowFlagDeleteBatch(UpdateEntity entity, Long modelId) {
        // Flag-remove counterpart of flowDeleteBatch, also keyed by the single "ids" string.
        String businessId = HussarUtils.toStr(entity.getParam().get("ids"), null);
        flagRemove(entity, modelId);
        return executeService.deleteProcessInstanceByBusinessKeyList(businessId);
    }

    @EngineMethod(des = "多表驳回任意节点", paramAlias = {"entity", "updateEntity"}, paramDes = {"驳回信息dto", "更新map"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> anyNodeReject(RejectTaskDto arg, Map<String, Object> updateEntity) {
        Object businessKey = saveForm(updateEntity);
        // Mode "any" lets the rejection target the node given in rejectNode.
        executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(),"any");
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表任务转办", paramDes = "任务转办dto", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> taskEntrust(TaskEntrustDto arg) {
        // Only reassigns the task to the selected consignor; no form data is saved.
        return executeService.entrustTask(arg.getTaskId(), arg.getConsignorSelect());
    }

    @EngineMethod(des = "多表流程终止", paramDes = "多表流程终止dto", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> endProcess(EndProcessDto arg) {
        // Terminates the process from the given task with the comment; no form data is touched.
        return executeService.endProcess(arg.getTaskId(), arg.getComment());
    }

    @EngineMethod(des = "多表自由驳回", paramDes = {"驳回信息dto", "更新map"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> freeReject(RejectTaskDto arg, Map<String, Object> updateEntity) {
        Object businessKey = saveForm(updateEntity);
        // Unlike the other reject methods, the rejection mode comes from the dto's type instead of
        // a fixed literal.
        executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(),arg.getType());
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表驳回至第一节点", paramDes = {"驳回信息dto", "更新map"}, returnDes = "工作流返回值")
    @DSTransactional
    @Override
    public ApiResponse<Object> initialNodeReject(RejectTaskDto arg, Map<String, Object> updateEntity){
        Object businessKey = saveForm(updateEntity);
        // Mode "initial" sends the process back to its first node after saving the form.
        executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(),"initial");
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表获取下一节点参与者", paramDes = "获取下一节点参与者dto", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> queryNextAssignee(QueryNextAssigneeDto arg) {
        // Pure query, forwarding the definition key, task id and node id to executeService.
        return executeService.queryNextAssignee(arg.getProcessDefinitionKey(), arg.getTaskId(),arg.getNodeId());
    }

    /**
     * 获取param
     *
     * @param methodName 要调度的方法的名称
     * @param inList     in列表
     * @param arg        arg
     * @return {@link Object[]}
     */
    public Object[] getParam(String methodName, List<DataserviceInout> inList, Object... arg) {
        // Each input is stored at index orderRow - 1, so orderRow is 1-based and must stay within
        // 1..inList.size(). For example, a FormSubmitDto at orderRow 1 and a Map at orderRow 2
        // yield [dto, updateMap], matching flowSubmit.
        Object[] objects = new Object[inList.size()];
        try {
            // arg must hold at least the params map and, second, a NodeBusinessVo. Exceptions from
            // this block are caught below and rethrown as 参数异常 with the cause attached.
            HussarException.throwBy(arg.length < 2 || !(arg[1] instanceof NodeBusinessVo),
                    EngineExceptionEnum.PARAM_FAIL.getExceptionCode(), EngineExceptionEnum.PARAM_FAIL.getMessage());
            Map<String, Object> params = (Map) arg[0];
            // Form fields are taken from a non-empty nested "formData" entry if present, otherwise
            // from the params map itself.
            Map<String, Object> formData = HussarUtils.isNotEmpty(params.get("formData")) ? (Map<String, Object>) params.get("formData") : params;
            NodeBusinessVo businessVo = (NodeBusinessVo) arg[1];
            for (DataserviceInout in : inList) {
                String javaType = in.getInoutJavaType();
                // The parameter's declared Java type picks the source of its value. A Map gets the
                // multi-table update map built from the form data. A String gets the params value
                // under its alias, becoming "null" when absent. Delete/UpdateEntity go through
                // getDmlEntity, and Long gets the model id.
                if (Map.class.getName().equals(javaType)) {
                    objects[in.getOrderRow().intValue() - 1] = msTableService.getMsUpdate(formData, businessVo);
                } else if (String.class.getName().equals(javaType)) {
                    objects[in.getOrderRow().intValue() - 1] = String.valueOf(params.get(in.getInoutAlies()));
                } else if (DeleteEntity.class.getName().equals(javaType) || UpdateEntity.class.getName().equals(javaType)) {
                    objects[in.getOrderRow().intValue() - 1] = getDmlEntity(javaType, formData, businessVo);
                } else if (Long.class.getName().equals(javaType)) {
                    objects[in.getOrderRow().intValue() - 1] = businessVo.getModelId();
                } else {
                    // Any other type is instantiated reflectively, so it needs an accessible
                    // no-arg constructor and must be a BpmEntity. It then builds itself from the
                    // full arg array.
                    BpmEntity bpmEntity = (BpmEntity) Class.forName(javaType).newInstance();
                    objects[in.getOrderRow().intValue() - 1] = bpmEntity.build(arg);
                }
            }
            return objects;
        } catch (Exception e) {
            throw new HussarException("参数异常", e);
        }
    }

    /**
     * DeleteEntity and UpdateEntity are built by msTableService from the form data. Other type
     * names go to DmlEntityUtil.getEntity with the flag false.
     */
    private Object getDmlEntity(String javaType, Map<String, Object> param, NodeBusinessVo businessVo) {
        if (DeleteEntity.class.getName().equals(javaType) || UpdateEntity.class.getName().equals(javaType)) {
            return msTableService.getDmlEntity(javaType, param, businessVo);
        } else {
            return DmlEntityUtil.getEntity(javaType, param, businessVo, false);
        }
    }

}

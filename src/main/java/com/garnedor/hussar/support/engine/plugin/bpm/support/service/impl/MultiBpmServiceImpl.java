/*
 * Exposes workflow actions for forms that span a master table and its child tables, and pairs each
 * action with the matching table write. Most submit, reject, recall and save actions first persist
 * the map of entities through saveForm and take the returned data as the business key. Only if
 * that save succeeds do they call the execute service for the workflow step, then return the key.
 * Delete actions go the other way: they remove or flag the rows and delete the process instances
 * for the "id" or "ids" parameter. The batch methods loop over several entity maps, and the bpm
 * extend service builds the workflow parameters from the "master" entity.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.common.base.R;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.api.service.UnderlyingService;
import com.garnedor.hussar.support.engine.core.annotations.EngineMethod;
import com.garnedor.hussar.support.engine.core.annotations.EngineService;
import com.garnedor.hussar.support.engine.core.enums.DataServiceType;
import com.garnedor.hussar.support.engine.core.enums.EngineExceptionEnum;
import com.garnedor.hussar.support.engine.plugin.bpm.model.AddDelAssigneeDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.AssistCommonDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.EndProcessDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormRecallDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSaveStartDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitRejectDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FreeJumpDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.QueryNextAssigneeDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.RejectTaskDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.TaskEntrustDto;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.MultiBpmService;
import com.garnedor.hussar.support.engine.plugin.bpm.util.BpmResultUtil;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DeleteEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.MsTableService;
import com.garnedor.hussar.support.exception.HussarException;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartAndCompleteBatchDto;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartAndCompleteDto;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartProcessDto;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 多表工作流固化service实现类
 * </p>
 */
@EngineService(value = "com.garnedor.hussar.support.engine.plugin.bpm.service.impl.multiBpm", type = DataServiceType.EXTENDED, des = "多表工作流固化service")
public class MultiBpmServiceImpl implements MultiBpmService, UnderlyingService {

    /**
     * Runs every workflow operation here: withdraw checks, start, complete, reject, revoke, delete
     * and the batch start.
     */
    private final BpmExecuteServiceImpl executeService;

    /**
     * Persists, removes or flag-removes the master and child rows; its saveOrUpdate result data
     * becomes the business key.
     */
    private final MsTableService msTableService;

    /**
     * Builds submit variables, security-level entries and batch start parameters, and runs the
     * single-row submit and reject steps used by the batch loops.
     */
    private final BpmExtendServiceImpl bpmExtendService;

    /**
     * All three collaborators come in through the constructor and are held in final fields, so the
     * service has no mutable state of its own.
     */
    public MultiBpmServiceImpl(BpmExecuteServiceImpl executeService, MsTableService msTableService, BpmExtendServiceImpl bpmExtendService) {
        this.executeService = executeService;
        this.msTableService = msTableService;
        this.bpmExtendService = bpmExtendService;
    }

    /**
     * Registered with the engine under this description; the first parameter gives the task to
     * revoke and the second holds the entities to save first.
     */
    @EngineMethod(des = "多表撤回流程表单", paramDes = {"多表撤回流程表单dto", "更新map"}, returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowRecall(FormRecallDto recallDto, Map<String, Object> updateEntity) {
        // Asks the workflow side whether the task can be withdrawn before anything is written, so
        // a refused recall leaves the tables untouched.
        ApiResponse<Object> withdrawState = executeService.withdrawState(recallDto.getTaskId());
        // The data is cast to a JSONArray and only its first element is checked. For example, data
        // [false] returns the failure, while [true] or empty data carries on to the save.
        if (HussarUtils.isNotEmpty(withdrawState.getData()) && Boolean.FALSE.equals(((JSONArray) withdrawState.getData()).get(0))) {
            return ApiResponse.fail("当前节点不能撤回");
        }
        // 先执行业务SQL
        ApiResponse result = this.saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        // Whatever saveOrUpdate put in its data is reused as the business key in the success
        // response.
        Object businessKey = result.getData();
        // 撤回任务
        executeService.revokeTask(recallDto.getTaskId(), recallDto.getComment(), recallDto.getIsSubmit(), recallDto.getParamMap());
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表流程表单保存", paramDes = {"多表表单保存dto", "更新map"}, returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowFormSaveStart(FormSaveStartDto formSaveStartDto, Map<String, Object> updateEntity) {
        // 保存主从表
        ApiResponse result = this.saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        // 启动流程
        if (executeService.checkProcessInstByBusinessKey(String.valueOf(businessKey))) {
            // 根据主表实体获取流程启动参数
            StartProcessDto startProcessDto = executeService.getColumnRule((DmlEntity) updateEntity.get("master"));
            // The process key, business id and external flag from the request overwrite whatever
            // getColumnRule put in those fields.
            startProcessDto.setProcessKey(formSaveStartDto.getProcessDefinitionKey());
            startProcessDto.setBusinessId(businessKey.toString());
            startProcessDto.setExternal(formSaveStartDto.isExternal());
            // 启动流程
            executeService.startProcessInstanceByKey(startProcessDto);
        }
        return ApiResponse.success(businessKey);
    }

    /**
     * 保存表单，含空校验
     *
     * @param updateEntity 更新集合
     * @return ApiResponse 业务主键
     */
    private ApiResponse saveForm(Map<String, Object> updateEntity) {
        HussarException.throwByNull(updateEntity, EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getExceptionCode(), EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getMessage());
        return msTableService.saveOrUpdate(updateEntity);
    }

    @EngineMethod(des = "多表删除流程表单(仅删除未启动流程和节点处于第一节点的流程)", paramAlias = "entity", paramDes = "更新对象", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowFlagDeleteUnStart(UpdateEntity entity) {
        // The id parameter is converted to a string with null as the default, so a missing id
        // reaches the null check below.
        String businessId = HussarUtils.toStr(entity.getParam().get("id"), null);
        HussarException.throwByNull(businessId, EngineExceptionEnum.PRIMARY_KEY_EMPTY.getExceptionCode(), EngineExceptionEnum.PRIMARY_KEY_EMPTY.getMessage());
        // Rows are flagged only after the workflow side accepts the delete; if it refuses, its
        // response is returned and the table rows are not touched.
        ApiResponse<Object> apiResponse = executeService.flowDeleteUnStart(businessId);
        if (apiResponse.isSuccess()) {
            this.flagRemove(entity);
            return ApiResponse.success(businessId);
        }
        return apiResponse;
    }

    @EngineMethod(des = "多表流程表单删除", paramAlias = "entity", paramDes = "更新对象", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowFlagDelete(UpdateEntity entity) {
        // 删除表单
        this.flagRemove(entity);
        // 删除流程
        String businessId = HussarUtils.toStr(entity.getParam().get("id"), null);
        return executeService.deleteProcessInstanceByBusinessKey(businessId);
    }

    /**
     * Throws for a null entity; the boolean result is ignored by every caller in this class.
     */
    private boolean flagRemove(UpdateEntity entity) {
        HussarException.throwByNull(entity, EngineExceptionEnum.DELETE_ENTITY_EMPTY.getExceptionCode(), EngineExceptionEnum.DELETE_ENTITY_EMPTY.getMessage());
        return msTableService.flagRemove(entity);
    }

    @EngineMethod(des = "多表删除流程表单(仅删除未启动流程和节点处于第一节点的流程)", paramAlias = "entity", paramDes = "删除对象", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowDeleteUnStart(DeleteEntity deleteEntity) {
        // Same gate as flowFlagDeleteUnStart, but rows are physically removed through remove
        // rather than flagged.
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("id"), null);
        HussarException.throwByNull(businessId, EngineExceptionEnum.PRIMARY_KEY_EMPTY.getExceptionCode(), EngineExceptionEnum.PRIMARY_KEY_EMPTY.getMessage());
        ApiResponse<Object> apiResponse = executeService.flowDeleteUnStart(businessId);
        if (apiResponse.isSuccess()) {
            this.remove(deleteEntity);
            return ApiResponse.success(businessId);
        }
        return apiResponse;
    }

    @EngineMethod(des = "多表流程表单删除", paramAlias = "entity", paramDes = "删除对象", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowDelete(DeleteEntity deleteEntity) {
        // Reads the id before removing the rows, then deletes the process by that key; the removal
        // result is discarded.
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("id"), null);
        // 删除表单
        this.remove(deleteEntity);
        // 删除流程
        return executeService.deleteProcessInstanceByBusinessKey(businessId);
    }

    /**
     * Throws for a null entity before handing it to the table service's remove.
     */
    private boolean remove(DeleteEntity deleteEntity) {
        HussarException.throwByNull(deleteEntity, EngineExceptionEnum.DELETE_ENTITY_EMPTY.getExceptionCode(), EngineExceptionEnum.DELETE_ENTITY_EMPTY.getMessage());
        return msTableService.remove(deleteEntity);
    }

    @EngineMethod(des = "多表流程表格修改", paramAlias = "updateRowId", paramDes = "业务主键", returnDes = "工作流返回值")
    @Override
    public ApiResponse<JSONObject> flowTableUpdate(String updateRowId) {
        // Only the edit-permission check for the row key is done here; no table write happens.
        return executeService.validateEditAuthority(updateRowId);
    }

    @EngineMethod(des = "多表提交流程表单（优先提交至驳回节点）", paramDes = {"多表提交（优先提交至驳回节点）dto", "业务主键"}, returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowSubmitReject(FormSubmitRejectDto arg, Map<String, Object> updateEntity) {
        // 保存主从表
        ApiResponse result = this.saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        // 设置业务主键
        arg.setBusinessKey(businessKey);
        // Both maps start empty and go to renderSubmitVariable, and they are then passed unchanged
        // to the start or complete call.
        Map<String, List<String>> appointMap = new HashMap<>();
        Map<String, Object> variable = new HashMap<>();
        // 根据主表实体获取流程启动参数
        StartProcessDto startProcessDto = executeService.getColumnRule((DmlEntity) updateEntity.get("master"));
        // 密级设置
        bpmExtendService.fillSecurityLevel((DmlEntity) updateEntity.get("master"), variable);
        bpmExtendService.renderSubmitVariable(arg, businessKey.toString(), variable, appointMap, startProcessDto);
        // 提交
        if (HussarUtils.isEmpty(arg.getTaskId())) {
            // The start parameters built from the master entity seed the combined
            // start-and-complete request.
            StartAndCompleteDto startAndCompleteDto = new StartAndCompleteDto(startProcessDto);
            startAndCompleteDto.setAppointAssignee(appointMap);
            startAndCompleteDto.setComment(arg.getComment());
            startAndCompleteDto.setParamMap(arg.getParamMap());
            startAndCompleteDto.setMultiNodeTypeMap(arg.getMultiNodeTypeMap());
            executeService.startAndComplete(startAndCompleteDto);
        }
        // 存在任务ID执行完成任务
        else {
            // Uses completeLeapTask, unlike flowSubmit's completeTask; the request's description
            // gives this as submitting to the rejecting node first.
            executeService.completeLeapTask(arg.getTaskId(), arg.getComment(), appointMap, variable, arg.getExternal(), arg.getParamMap(), arg.getUserId(), arg.getMultiNodeTypeMap());
        }
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表驳回上一节点", paramDes = {"驳回信息dto", "更新对象map"}, returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> prevNodeReject(RejectTaskDto arg, Map<String, Object> updateEntity) {
        // 保存主从表
        ApiResponse result = this.saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        // Each reject variant differs only in the mode string passed here; this one passes "prev".
        executeService.rejectTask(arg, "prev");
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表提交流程表单", paramDes = {"多表提交表单数据dto", "更新对象map"}, returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowSubmit(FormSubmitDto arg, Map<String, Object> updateEntity) {
        // 保存主从表
        ApiResponse result = this.saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        Map<String, Object> variable = new HashMap<>();
        Map<String, List<String>> appointMap = new HashMap<>();
        // 根据主表实体获取流程启动参数
        StartProcessDto startProcessDto = executeService.getColumnRule((DmlEntity) updateEntity.get("master"));
        // 密级设置
        bpmExtendService.fillSecurityLevel((DmlEntity) updateEntity.get("master"), variable);
        bpmExtendService.renderSubmitVariable(arg, businessKey.toString(), variable, appointMap, startProcessDto);
        // 提交
        if (HussarUtils.isEmpty(arg.getTaskId())) {
            StartAndCompleteDto startAndCompleteDto = new StartAndCompleteDto(startProcessDto);
            startAndCompleteDto.setAppointAssignee(appointMap);
            startAndCompleteDto.setComment(arg.getComment());
            startAndCompleteDto.setParamMap(arg.getParamMap());
            startAndCompleteDto.setMultiNodeTypeMap(arg.getMultiNodeTypeMap());
            executeService.startAndComplete(startAndCompleteDto);
        }
        // 存在任务ID执行完成任务
        else {
            // 公共指派节点特殊处理
            if (arg.getNodeParticipantSelect() != null) {
                variable.put("public_appoint_assignee", arg.getNodeParticipantSelect());
            }
            executeService.completeTask(arg.getTaskId(), arg.getComment(), appointMap, variable, arg.getExternal(), arg.getParamMap(), arg.getUserId(), arg.getMultiNodeTypeMap());
        }
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表批量删除工作流实例", paramAlias = "entity", paramDes = "删除对象", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowDeleteBatch(DeleteEntity deleteEntity) {
        // The "ids" parameter is turned into one string and passed as such to the list delete; a
        // missing value becomes null.
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("ids"), null);
        // 删除表单
        this.remove(deleteEntity);
        // 删除流程
        return executeService.deleteProcessInstanceByBusinessKeyList(businessId);
    }

    @EngineMethod(des = "多表批量删除工作流实例", paramAlias = "entity", paramDes = "更新对象", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowFlagDeleteBatch(UpdateEntity entity) {
        // Same as flowDeleteBatch, but the rows are flagged instead of removed.
        String businessId = HussarUtils.toStr(entity.getParam().get("ids"), null);
        // 删除表单
        this.flagRemove(entity);
        // 删除流程
        return executeService.deleteProcessInstanceByBusinessKeyList(businessId);
    }

    @EngineMethod(des = "多表驳回任意节点", paramAlias = {"entity", "updateEntity"}, paramDes = {"驳回信息dto", "更新map"}, returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> anyNodeReject(RejectTaskDto arg, Map<String, Object> updateEntity) {
        // 保存主从表
        ApiResponse result = this.saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        // Rejects with mode "any" after the save succeeds.
        executeService.rejectTask(arg, "any");
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表任务转办", paramDes = "任务转办dto", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> taskEntrust(TaskEntrustDto arg) {
        // Passes straight through to the execute service with no table write.
        return executeService.entrustTask(arg.getTaskId(), arg.getConsignorSelect(), arg.getComment(), arg.getParamMap());
    }

    @EngineMethod(des = "多表流程终止", paramDes = "多表流程终止dto", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> endProcess(EndProcessDto arg) {
        // Ends the process by task id and comment only; no form data is saved.
        return executeService.endProcess(arg.getTaskId(), arg.getComment());
    }

    @EngineMethod(des = "多表自由驳回", paramDes = {"驳回信息dto", "更新map"}, returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> freeReject(RejectTaskDto arg, Map<String, Object> updateEntity) {
        // 保存主从表
        ApiResponse result = this.saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        // The mode comes from the request's own type field, so the caller decides which kind of
        // reject runs.
        executeService.rejectTask(arg, arg.getType());
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表驳回至第一节点", paramDes = {"驳回信息dto", "更新map"}, returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> initialNodeReject(RejectTaskDto arg, Map<String, Object> updateEntity) {
        // 保存主从表
        ApiResponse result = this.saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        // Rejects with mode "initial" after the save succeeds.
        executeService.rejectTask(arg, "initial");
        return ApiResponse.success(businessKey);
    }

    @EngineMethod(des = "多表获取下一节点参与者", paramDes = "获取下一节点参与者dto", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> queryNextAssignee(QueryNextAssigneeDto arg) {
        // Pure lookup, passed straight through.
        return executeService.queryNextAssignee(arg.getProcessDefinitionKey(), arg.getTaskId(), arg.getNodeId());
    }

    @EngineMethod(des = "多表自由跳转", paramDes = "多表自由跳转Dto", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> freeJump(FreeJumpDto arg) {
        // Passed straight through; no form data is saved.
        return executeService.freeJump(arg);
    }

    @EngineMethod(des = "多表加签", paramDes = "加减签Dto", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> addOrDelAssignee(AddDelAssigneeDto arg) {
        // Passed straight through; no form data is saved.
        return executeService.addOrDelAssignee(arg);
    }

    @EngineMethod(des = "多表批量提交流程表单", paramDes = "多表批量提交表单数据", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowSubmitBatch(List<Map<String, Object>> updateEntityList) {
        // One result object gathers the outcome of every row, and it is returned inside a success
        // response even when some rows failed.
        R<String> result = new R<>();
        for (Map<String, Object> updateEntity : updateEntityList) {
            // A fresh error map per row keeps messages from one row out of the next row's result.
            Map<String, List<String>> errMsg = new LinkedHashMap<>();
            UpdateEntity entity = (UpdateEntity) updateEntity.get("master");
            // The key is read before the try, so a missing master or key value is not caught per
            // row and ends the whole call.
            String businessKey = entity.getParam().get(entity.getKeyProperty()).toString();
            try {
                // Each row carries its own workflow request under the "flowData" parameter.
                FormSubmitDto dto = new FormSubmitDto().build(entity.getParam().get("flowData"));
                bpmExtendService.flowSubmitMsSingle(dto, updateEntity, errMsg);
            } catch (Exception e) {
                // A thrown exception is recorded under "reason", so the loop moves on. For
                // example, with three rows where the second throws, rows one and three still run,
                // and row two's key gets that message.
                errMsg.put("reason", Collections.singletonList(e.getMessage()));
            } finally {
                // 解析错误信息
                BpmResultUtil.handleBpmResult(result, errMsg, businessKey);
            }
        }
        return ApiResponse.success(result);
    }

    @EngineMethod(des = "多表批量驳回流程表单", paramDes = "多表批量驳回表单数据", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowRejectBatch(List<Map<String, Object>> updateEntityList) {
        R<String> result = new R<>();
        for (Map<String, Object> updateEntity : updateEntityList) {
            // Mirrors flowSubmitBatch, but each row is rejected with the extend service's
            // free-reject step.
            Map<String, List<String>> errMsg = new LinkedHashMap<>();
            UpdateEntity entity = (UpdateEntity) updateEntity.get("master");
            String businessKey = entity.getParam().get(entity.getKeyProperty()).toString();
            try {
                RejectTaskDto dto = new RejectTaskDto().build(entity.getParam().get("flowData"));
                bpmExtendService.freeRejectMsSingle(dto, updateEntity, errMsg);
            } catch (Exception e) {
                errMsg.put("reason", Collections.singletonList(e.getMessage()));
            } finally {
                // 解析错误信息
                BpmResultUtil.handleBpmResult(result, errMsg, businessKey);
            }
        }
        return ApiResponse.success(result);
    }

    @EngineMethod(des = "多表启动并提交流程表单", paramDes = "更新对象集合(包含流程参数)", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> flowStartAndSubmitBatch(List<Map<String, Object>> updateEntityList) {
        // One batch request gathers the start parameters for all rows before a single
        // start-and-complete call.
        StartAndCompleteBatchDto startAndCompleteBatchDto = new StartAndCompleteBatchDto();
        for (Map<String, Object> updateEntity : updateEntityList) {
            DmlEntity entity = (DmlEntity) updateEntity.get("master");
            // 组装批量启动参数
            bpmExtendService.renderStartAndCompleteBatchDto(entity, startAndCompleteBatchDto);
            // 保存表单
            ApiResponse result = this.saveForm(updateEntity);
            if (!result.isSuccess()) {
                // Returns on the first failed save; rows saved earlier stay saved and no process
                // is started for any row.
                return result;
            }
        }
        // 启动并提交
        return executeService.startAndCompleteBatch(startAndCompleteBatchDto);
    }

    @EngineMethod(des = "流程新增协办", paramDes = "更新对象集合(包含流程参数)", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> createAssistTask(AssistCommonDto arg) {
        // Passed straight through; no form data is saved.
        return executeService.createAssistTask(arg);
    }

    @EngineMethod(des = "完成协办", paramDes = "更新对象集合(包含流程参数)", returnDes = "工作流返回值")
    @Override
    public ApiResponse<Object> completeAssistTask(AssistCommonDto arg, Map<String, Object> entity) {
        // 保存主从表
        ApiResponse result = this.saveForm(entity);
        if (!result.isSuccess()) {
            return result;
        }
        // Unlike the other save-first methods, this returns the workflow response rather than the
        // saved key.
        return executeService.completeAssistTask(arg);
    }
}

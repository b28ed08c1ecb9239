/*
 * Ties single-table form persistence to workflow actions. Most write methods first save or delete
 * the form row through the table service, then drive the process engine, and return the saved
 * row's business key. The save result gates the workflow step: a failed save is returned unchanged
 * and no engine call follows. The execute service performs engine operations such as start,
 * complete, reject, revoke and delete. The extend service builds submit variables, assignee maps
 * and per-item batch work. Batch submit and reject gather a per-item error map into one result
 * instead of stopping at the first failure.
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
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.SingleBpmService;
import com.garnedor.hussar.support.engine.plugin.bpm.util.BpmResultUtil;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DeleteEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.SingleTableService;
import com.garnedor.hussar.support.exception.HussarException;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartAndCompleteBatchDto;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartAndCompleteDto;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartProcessDto;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@EngineService(value = "com.garnedor.hussar.support.engine.plugin.bpm.service.impl.singleBpm",
        type = DataServiceType.EXTENDED,
        des = "单表工作流固化service")
public class SingleBpmServiceImpl implements SingleBpmService, UnderlyingService {

    /**
     * Engine operations (withdraw check, start, complete, reject, revoke, delete, entrust) are
     * delegated here. All three collaborators are set only by the constructor and never
     * reassigned.
     */
    private final BpmExecuteServiceImpl executeService;

    /**
     * Persists and removes the form row. The data of its saveOrUpdate response is what every
     * save-first method treats as the business key.
     */
    private final SingleTableService singleTableService;

    /**
     * Builds workflow variables, assignee maps and batch start data, and runs the single-item
     * steps used by the batch submit and reject loops.
     */
    private final BpmExtendServiceImpl bpmExtendService;

    public SingleBpmServiceImpl(BpmExecuteServiceImpl executeService,
                                SingleTableService singleTableService,
                                BpmExtendServiceImpl bpmExtendService) {
        this.executeService = executeService;
        this.singleTableService = singleTableService;
        this.bpmExtendService = bpmExtendService;
    }

    /**
     * 单表撤回流程表单
     *
     * @param entity    更新对象
     * @param recallDto 撤回dto
     */
    @Override
    @EngineMethod(des = "单表撤回流程表单", paramDes = {"更新对象", "单表撤回流程表单dto"},
            returnDes = "工作流返回值")
    public ApiResponse<Object> flowRecall(UpdateEntity entity, FormRecallDto recallDto) {
        // The withdraw check runs before anything is saved, so a refused recall leaves the form
        // row untouched.
        ApiResponse<Object> withdrawState = executeService.withdrawState(recallDto.getTaskId());
        // The data is read as a JSONArray whose first element is the verdict. Only an explicit
        // Boolean false blocks the recall, so empty data or any other first element lets it go
        // ahead.
        if (HussarUtils.isNotEmpty(withdrawState.getData()) && Boolean.FALSE.equals(((JSONArray) withdrawState.getData()).get(0))) {
            return ApiResponse.fail("当前节点不能撤回");
        }
        // Saving comes before the revoke so the current edits are kept. A failed save is returned
        // as is and the task is not revoked.
        ApiResponse result = saveForm(entity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        // The caller gets the business key from the save, not the response of the revoke call.
        executeService.revokeTask(recallDto.getTaskId(), recallDto.getComment(), recallDto.getIsSubmit(), recallDto.getParamMap());
        return ApiResponse.success(businessKey);
    }

    /**
     * 单表流程表单保存
     *
     * @param entity           更新对象
     * @param formSaveStartDto 表单保存dto
     */
    @Override
    @EngineMethod(des = "单表流程表单保存", paramDes = {"更新对象", "单表表单保存dto"}, returnDes = "工作流返回值")
    public ApiResponse<Object> flowFormSaveStart(UpdateEntity entity, FormSaveStartDto formSaveStartDto) {
        ApiResponse result = saveForm(entity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        // A process is started only when this check on the key returns true; otherwise the row is
        // just saved and its key returned.
        if (executeService.checkProcessInstByBusinessKey(String.valueOf(businessKey))) {
            // Start data begins from the entity's column rule, then gets the external flag, the
            // saved key as business id and the requested process definition key.
            StartProcessDto startProcessDto = executeService.getColumnRule(entity);
            startProcessDto.setExternal(formSaveStartDto.isExternal());
            startProcessDto.setBusinessId(businessKey.toString());
            startProcessDto.setProcessKey(formSaveStartDto.getProcessDefinitionKey());
            executeService.startProcessInstanceByKey(startProcessDto);
        }
        return ApiResponse.success(businessKey);
    }

    /**
     * 表单保存
     *
     * @param entity 保存对象
     */
    private ApiResponse saveForm(UpdateEntity entity) {
        // Every save-first method goes through here, so a null entity is refused with the
        // UPDATE_ENTITY_EMPTY code before the table service is reached.
        HussarException.throwByNull(entity, EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getExceptionCode(), EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getMessage());
        return singleTableService.saveOrUpdate(entity);
    }

    /**
     * 逻辑删除工作流流程表单(仅删除未启动流程和节点处于第一节点的流程)
     *
     * @param entity 更新对象
     */
    @Override
    @EngineMethod(des = "单表删除流程表单(仅删除未启动流程和节点处于第一节点的流程)", paramAlias = "entity", paramDes = "主键", returnDes = "工作流返回值")
    public ApiResponse<Object> flowFlagDeleteUnStart(UpdateEntity entity) {
        //获取业务主键
        String businessId = HussarUtils.toStr(entity.getParam().get("id"), null);
        // The id comes from the param map under "id". A missing value becomes null and is refused
        // here with PRIMARY_KEY_EMPTY before the engine is asked.
        HussarException.throwByNull(businessId, EngineExceptionEnum.PRIMARY_KEY_EMPTY.getExceptionCode(), EngineExceptionEnum.PRIMARY_KEY_EMPTY.getMessage());
        // The engine decides whether the process may go. The row is logically removed only when it
        // answers with success; otherwise its failure response is returned and the row stays.
        ApiResponse<Object> apiResponse = executeService.flowDeleteUnStart(businessId);
        if (apiResponse.isSuccess()) {
            flagRemove(entity);
            return ApiResponse.success(businessId);
        } else {
            return apiResponse;
        }
    }

    /**
     * 逻辑删除工作流流程表单
     *
     * @param entity 删除对象
     */
    @Override
    @EngineMethod(des = "单表流程表单删除", paramAlias = "entity", paramDes = "更新对象", returnDes = "工作流返回值")
    public ApiResponse<Object> flowFlagDelete(UpdateEntity entity) {
        // Here the row is logically removed first and the process instances for the key are
        // deleted afterwards, with no primary-key check. The caller receives the engine's delete
        // response.
        flagRemove(entity);
        String businessId = HussarUtils.toStr(entity.getParam().get("id"), null);
        return executeService.deleteProcessInstanceByBusinessKey(businessId);
    }


    /**
     * 逻辑删除表单关联数据
     *
     * @param entity 删除对象
     */
    private boolean flagRemove(UpdateEntity entity) {
        // Uses the same null guard as saveForm but with the DELETE_ENTITY_EMPTY code. Every caller
        // ignores the boolean returned by the table service.
        HussarException.throwByNull(entity, EngineExceptionEnum.DELETE_ENTITY_EMPTY.getExceptionCode(), EngineExceptionEnum.DELETE_ENTITY_EMPTY.getMessage());
        return singleTableService.flagRemove(entity);
    }

    /**
     * 删除工作流流程表单(仅删除未启动流程和节点处于第一节点的流程)
     *
     * @param deleteEntity 删除对象
     */
    @Override
    @EngineMethod(des = "单表删除流程表单(仅删除未启动流程和节点处于第一节点的流程)", paramAlias = "entity", paramDes = "删除对象", returnDes = "工作流返回值")
    public ApiResponse<Object> flowDeleteUnStart(DeleteEntity deleteEntity) {
        //获取业务主键
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("id"), null);
        HussarException.throwByNull(businessId, EngineExceptionEnum.PRIMARY_KEY_EMPTY.getExceptionCode(), EngineExceptionEnum.PRIMARY_KEY_EMPTY.getMessage());
        // Mirrors flowFlagDeleteUnStart for a DeleteEntity: the engine check runs first, and the
        // row is removed through remove only on success.
        ApiResponse<Object> apiResponse = executeService.flowDeleteUnStart(businessId);
        if (apiResponse.isSuccess()) {
            remove(deleteEntity);
            return ApiResponse.success(businessId);
        } else {
            return apiResponse;
        }
    }

    /**
     * 删除工作流流程表单
     *
     * @param deleteEntity 删除对象
     */
    @Override
    @EngineMethod(des = "单表流程表单删除", paramAlias = "entity", paramDes = "删除对象", returnDes = "工作流返回值")
    public ApiResponse<Object> flowDelete(DeleteEntity deleteEntity) {
        //获取业务主键
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("id"), null);
        // Removal runs before the process delete, and the id, null when absent, is passed on to
        // the engine unchecked.
        remove(deleteEntity);
        return executeService.deleteProcessInstanceByBusinessKey(businessId);
    }


    /**
     * 修改流程表单
     *
     * @param updateRowId 业务主键
     */
    @Override
    @EngineMethod(des = "单表流程表格修改", paramAlias = "updateRowId", paramDes = "业务主键", returnDes = "工作流返回值")
    public ApiResponse<JSONObject> flowTableUpdate(String updateRowId) {
        // Nothing is saved; the engine's edit-authority check for the row id is the whole result.
        return executeService.validateEditAuthority(updateRowId);
    }

    /**
     * 优先提交至驳回节点
     *
     * @param entity 流程更新对象
     * @param arg    提交dto
     */
    @Override
    @EngineMethod(des = "单表提交流程表单（优先提交至驳回节点）", paramDes = {"更新对象", "单表提交（优先提交至驳回节点）dto"}, returnDes = "工作流返回值")
    public ApiResponse<Object> flowSubmitReject(UpdateEntity entity, FormSubmitRejectDto arg) {
        //1. 保存表单
        ApiResponse result = saveForm(entity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        // The saved key is written into the dto before the variables are rendered from that dto.
        arg.setBusinessKey(businessKey);
        // 2.启动参数
        Map<String, List<String>> appointMap = new HashMap<>();
        // Both maps start empty and are filled by the extend service: first the account security
        // level, then the submit variables and node assignees.
        Map<String, Object> variable = new HashMap<>();
        // 3.填充流程账号密级变量
        bpmExtendService.fillSecurityLevel(entity, variable);
        // 4.用于任务变量参数列映射
        StartProcessDto startProcessDto = executeService.getColumnRule(entity);
        // The external flag is set on the start data before renderSubmitVariable receives the same
        // object.
        startProcessDto.setExternal(arg.getExternal());
        bpmExtendService.renderSubmitVariable(arg, businessKey.toString(), variable, appointMap, startProcessDto);
        // 5.流程启动
        if (HussarUtils.isEmpty(arg.getTaskId())) {
            // An empty task id selects a start, so the process is started and completed in one
            // call from the rendered start data and assignee map. The variable map is handed over
            // only in the task branch.
            StartAndCompleteDto startAndCompleteDto = new StartAndCompleteDto(startProcessDto);
            startAndCompleteDto.setAppointAssignee(appointMap);
            startAndCompleteDto.setComment(arg.getComment());
            startAndCompleteDto.setParamMap(arg.getParamMap());
            startAndCompleteDto.setMultiNodeTypeMap(arg.getMultiNodeTypeMap());
            executeService.startAndComplete(startAndCompleteDto);
        } else {
            // With a task id, the current task is completed through completeLeapTask, which takes
            // the variables, assignee map, external flag and the caller's user id.
            executeService.completeLeapTask(arg.getTaskId(), arg.getComment(), appointMap, variable, arg.getExternal(), arg.getParamMap(), arg.getUserId(), arg.getMultiNodeTypeMap());
        }
        //返回业务数据
        return ApiResponse.success(businessKey);
    }

    /**
     * 驳回上一节点
     *
     * @param entity 保存对象
     * @param arg    驳回dto
     */
    @Override
    @EngineMethod(des = "单表驳回上一节点", paramDes = {"更新对象", "驳回信息dto"}, returnDes = "工作流返回值")
    public ApiResponse<Object> prevNodeReject(UpdateEntity entity, RejectTaskDto arg) {
        //1. 保存表单
        ApiResponse result = saveForm(entity);
        if (!result.isSuccess()) {
            return result;
        }
        // The form is saved before rejecting so edits survive. The reject uses mode "prev", and
        // its response is not part of the result.
        Object businessKey = result.getData();
        // 2. 驳回任务
        executeService.rejectTask(arg, "prev");
        //返回业务数据
        return ApiResponse.success(businessKey);
    }

    /**
     * 单表提交流程表单
     *
     * @param entity 更新对象
     * @param arg    提交dto
     */
    @Override
    @EngineMethod(des = "单表提交流程表单", paramDes = {"更新对象", "单表提交表单数据dto"}, returnDes = "工作流返回值")
    public ApiResponse<Object> flowSubmit(UpdateEntity entity, FormSubmitDto arg) {
        //1. 保存表单
        ApiResponse result = saveForm(entity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        // 2.启动参数
        Map<String, Object> variable = new HashMap<>();
        // Preparation is the same as in flowSubmitReject, except that the saved key is not written
        // into arg before rendering.
        Map<String, List<String>> appointMap = new HashMap<>();
        // 3.填充流程账号密级变量
        bpmExtendService.fillSecurityLevel(entity, variable);
        // 4.用于任务变量参数列映射
        StartProcessDto startProcessDto = executeService.getColumnRule(entity);
        startProcessDto.setExternal(arg.getExternal());
        bpmExtendService.renderSubmitVariable(arg, businessKey.toString(), variable, appointMap, startProcessDto);
        // 5.流程启动
        if(HussarUtils.isEmpty(arg.getTaskId())) {
            // This start branch is identical to the one in flowSubmitReject.
            StartAndCompleteDto startAndCompleteDto = new StartAndCompleteDto(startProcessDto);
            startAndCompleteDto.setAppointAssignee(appointMap);
            startAndCompleteDto.setComment(arg.getComment());
            startAndCompleteDto.setParamMap(arg.getParamMap());
            startAndCompleteDto.setMultiNodeTypeMap(arg.getMultiNodeTypeMap());
            executeService.startAndComplete(startAndCompleteDto);
        }else {
            //节点指定参与者
            if(arg.getNodeParticipantSelect() != null){
                // A node participant selection, when given, is added as the
                // public_appoint_assignee variable after rendering. It goes only into the
                // task-completion branch and replaces any value already under that name.
                variable.put("public_appoint_assignee", arg.getNodeParticipantSelect());
            }
            // completeTask receives the same arguments that flowSubmitReject passes to
            // completeLeapTask.
            executeService.completeTask(arg.getTaskId(), arg.getComment(), appointMap, variable, arg.getExternal(), arg.getParamMap(), arg.getUserId(), arg.getMultiNodeTypeMap());
        }
        //返回业务数据
      return ApiResponse.success(businessKey);
    }

    /**
     * 批量删除工作流流程表单
     *
     * @param deleteEntity 删除对象
     */
    @Override
    @EngineMethod(des = "单表批量删除工作流实例", paramAlias = "entity", paramDes = "删除对象", returnDes = "工作流返回值")
    public ApiResponse<Object> flowDeleteBatch(DeleteEntity deleteEntity) {
        //获取业务主键
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("ids"), null);
        // The "ids" value is turned into one string and handed unchanged to the key-list delete
        // after the rows are removed.
        remove(deleteEntity);
        return executeService.deleteProcessInstanceByBusinessKeyList(businessId);
    }

    /**
     * 删除表单数据
     *
     * @param deleteEntity 删除对象
     */
    private boolean remove(DeleteEntity deleteEntity) {
        HussarException.throwByNull(deleteEntity, EngineExceptionEnum.DELETE_ENTITY_EMPTY.getExceptionCode(), EngineExceptionEnum.DELETE_ENTITY_EMPTY.getMessage());
        return singleTableService.remove(deleteEntity);
    }


    /**
     * 批量逻辑删除工作流流程表单
     *
     * @param entity 删除对象
     */
    @Override
    @EngineMethod(des = "单表批量删除工作流实例", paramAlias = "entity", paramDes = "更新对象", returnDes = "工作流返回值")
    public ApiResponse<Object> flowFlagDeleteBatch(UpdateEntity entity) {
        // Unlike flowFlagDelete, the ids are read before the logical removal; both then delete
        // process instances by key.
        String businessId = HussarUtils.toStr(entity.getParam().get("ids"), null);
        flagRemove(entity);
        return executeService.deleteProcessInstanceByBusinessKeyList(businessId);
    }

    /**
     * 驳回任意节点
     *
     * @param entity 保存对象
     * @param arg    驳回dto
     */
    @Override
    @EngineMethod(des = "单表驳回任意节点", paramDes = {"更新对象", "驳回信息dto"}, returnDes = "工作流返回值")
    public ApiResponse<Object> anyNodeReject(UpdateEntity entity, RejectTaskDto arg) {
        // 1.保存表单
        ApiResponse result = saveForm(entity);
        if (!result.isSuccess()) {
            return result;
        }
        // Follows the same save-then-reject shape as prevNodeReject, with mode "any".
        Object businessKey = result.getData();
        // 2. 驳回任务
        executeService.rejectTask(arg, "any");

        return ApiResponse.success(businessKey);
    }

    /**
     * 任务转办
     *
     * @param arg 任务转办
     */
    @Override
    @EngineMethod(des = "单表任务转办", paramDes = "任务转办dto", returnDes = "工作流返回值")
    public ApiResponse<Object> taskEntrust(TaskEntrustDto arg) {
        // Only the task id, consignor selection, comment and param map reach the engine; no form
        // is saved.
        return executeService.entrustTask(arg.getTaskId(), arg.getConsignorSelect(), arg.getComment(), arg.getParamMap());
    }

    /**
     * 单表流程终止
     *
     * @param arg 单表流程终止dto
     */
    @Override
    @EngineMethod(des = "单表流程终止", paramDes = "单表流程终止dto", returnDes = "工作流返回值")
    public ApiResponse<Object> endProcess(EndProcessDto arg) {
        // Ends the process from the given task with the comment; the form row is neither saved nor
        // changed.
        return executeService.endProcess(arg.getTaskId(), arg.getComment());
    }

    /**
     * 单表自由驳回
     *
     * @param entity 单表表单保存
     * @param arg    单表驳回DTO
     */
    @Override
    @EngineMethod(des = "单表自由驳回", paramDes = {"更新对象", "驳回信息dto"}, returnDes = "工作流返回值")
    public ApiResponse<Object> freeReject(UpdateEntity entity, RejectTaskDto arg) {
        //1. 保存表单
        ApiResponse result = saveForm(entity);
        if (!result.isSuccess()) {
            return result;
        }
        // The reject mode comes from the dto's type instead of a fixed string, so each request
        // picks its own.
        Object businessKey = result.getData();
        // 2. 驳回任务
        executeService.rejectTask(arg, arg.getType());
        //返回业务数据
        return ApiResponse.success(businessKey);
    }
    /**
     * 单表驳回至第一节点
     *
     * @param entity 保存对象
     * @param arg    驳回dto
     */
    @Override
    @EngineMethod(des = "单表驳回至第一节点", paramDes = {"更新对象", "驳回信息dto"}, returnDes = "工作流返回值")
    public ApiResponse<Object> initialNodeReject(UpdateEntity entity, RejectTaskDto arg) {
        // 1.保存表单
        ApiResponse result = saveForm(entity);
        if (!result.isSuccess()) {
            return result;
        }
        // Uses the fixed mode "initial". As in the other rejects, the saved key is returned rather
        // than the engine's reject response.
        Object businessKey = result.getData();
        // 2. 驳回任务
        executeService.rejectTask(arg, "initial");
        return ApiResponse.success(businessKey);
    }

    /**
     * 单表获取下一节点参与者
     *
     * @param arg 单表获取下一节点参与者dto
     * @return 下一节点参与者
     */
    @Override
    @EngineMethod(des = "单表获取下一节点参与者", paramDes = "获取下一节点参与者dto", returnDes = "工作流返回值")
    public ApiResponse<Object> queryNextAssignee(QueryNextAssigneeDto arg) {
        // A read-only lookup by definition key, task id and node id; nothing is saved.
        return executeService.queryNextAssignee(arg.getProcessDefinitionKey(), arg.getTaskId(), arg.getNodeId());
    }

    /**
     * 单表自由跳转
     *
     * @param arg 单表自由跳转
     */
    @Override
    @EngineMethod(des = "单表自由跳转", paramDes = "单表自由跳转Dto", returnDes = "工作流返回值")
    public ApiResponse<Object> freeJump(FreeJumpDto arg) {
        // The dto is forwarded whole, and no form save precedes the jump.
        return executeService.freeJump(arg);
    }


    /**
     * 单表加减签
     *
     * @param arg 单表加减签dto
     */
    @Override
    @EngineMethod(des = "单表加减签", paramDes = "加减签Dto", returnDes = "工作流返回值")
    public ApiResponse<Object> addOrDelAssignee(AddDelAssigneeDto arg) {
        // The dto is forwarded whole to the engine; the form is not saved first.
        return executeService.addOrDelAssignee(arg);
    }
    /**
     * 单表批量提交流程表单
     *
     * @param entityList 流程修改对象集合(包含流程参数)
     */
    @Override
    @EngineMethod(des = "单表批量提交流程表单", paramDes = "更新对象集合(包含流程参数)", returnDes = "工作流返回值")
    public ApiResponse<Object> flowSubmitBatch(List<UpdateEntity> entityList) {
        // One R gathers the outcome of every item. The loop never returns early, so every entity
        // is attempted unless reading its key throws.
        R<String> result = new R<>();
        for (UpdateEntity updateEntity : entityList) {
            // A fresh insertion-ordered error map per item keeps one item's messages out of the
            // next item's result.
            Map<String, List<String>> errMsg = new LinkedHashMap<>();
            // The key is read through the entity's key property before the try. A missing key
            // value therefore throws out of the batch instead of becoming a per-item error.
            String businessKey = updateEntity.getParam().get(updateEntity.getKeyProperty()).toString();
            try {
                // Per-item workflow arguments sit in the param map under "flowData" and are built
                // into a FormSubmitDto.
                FormSubmitDto dto = new FormSubmitDto().build(updateEntity.getParam().get("flowData"));
                bpmExtendService.flowSubmitSingle(updateEntity, dto, errMsg);
            } catch (Exception e) {
                //业务异常处理
                errMsg.put("reason", Collections.singletonList(e.getMessage()));
            } finally {
                // Runs on success and failure alike. The util receives the entries
                // flowSubmitSingle added, plus, after an exception, its message under "reason",
                // keyed to this business key.
                BpmResultUtil.handleBpmResult(result, errMsg, businessKey);
            }
        }
        // The accumulated R is wrapped as success even when items failed, so callers read per-item
        // outcomes from it.
        return ApiResponse.success(result);
    }

    /**
     * 单表批量驳回流程表单
     *
     * @param entityList 流程修改对象集合(包含流程参数)
     */
    @Override
    @EngineMethod(des = "单表批量驳回流程表单", paramDes = "更新对象集合(包含流程参数)", returnDes = "工作流返回值")
    public ApiResponse<Object> flowRejectBatch(List<UpdateEntity> entityList) {
        R<String> result = new R<>();
        for (UpdateEntity updateEntity : entityList) {
            Map<String, List<String>> errMsg = new LinkedHashMap<>();
            String businessKey = updateEntity.getParam().get(updateEntity.getKeyProperty()).toString();
            try {
                // Uses the same per-item scheme as flowSubmitBatch, with flowData built into a
                // RejectTaskDto and run through freeRejectSingle.
                RejectTaskDto dto = new RejectTaskDto().build(updateEntity.getParam().get("flowData"));
                bpmExtendService.freeRejectSingle(updateEntity, dto, errMsg);
            } catch (Exception e) {
                //业务异常处理
                errMsg.put("reason", Collections.singletonList(e.getMessage()));
            } finally {
                BpmResultUtil.handleBpmResult(result, errMsg, businessKey);
            }
        }
        return ApiResponse.success(result);
    }

    /**
     * 单表批量启动流程表单
     *
     * @param entityList 更新对象集合(包含流程参数)
     */
    @Override
    @EngineMethod(des = "单表启动并提交流程表单", paramDes = "更新对象集合(包含流程参数)", returnDes = "工作流返回值")
    public ApiResponse<Object> flowStartAndSubmitBatch(List<UpdateEntity> entityList) {
        // One batch dto is shared across the loop: each saved entity adds its start data, and the
        // engine is called once at the end.
        StartAndCompleteBatchDto startAndCompleteBatchDto = new StartAndCompleteBatchDto();
        for (UpdateEntity updateEntity : entityList) {
            // A null entity throws here, and a failed save is returned as is, both before the batch
            // start. Any forms already saved remain saved.
            ApiResponse result = saveForm(updateEntity);
            if (!result.isSuccess()) {
                return result;
            }
            bpmExtendService.renderStartAndCompleteBatchDto(updateEntity, startAndCompleteBatchDto);
        }
        // The engine's batch response is returned directly, unlike the per-item R of the submit
        // and reject batches.
        return executeService.startAndCompleteBatch(startAndCompleteBatchDto);
    }

    /**
     * 流程新增协办
     *
     * @param arg 更新对象集合(包含流程参数)
     */
    @Override
    @EngineMethod(des = "流程新增协办", paramDes = "更新对象集合(包含流程参数)", returnDes = "工作流返回值")
    public ApiResponse<Object> createAssistTask(AssistCommonDto arg) {
        // Adds an assist task straight through the engine; nothing is saved.
        return executeService.createAssistTask(arg);
    }

    /**
     * 完成协办
     *
     * @param arg 更新对象集合(包含流程参数)
     */
    @Override
    @EngineMethod(des = "完成协办", paramDes = "更新对象集合(包含流程参数)", returnDes = "工作流返回值")
    public ApiResponse<Object> completeAssistTask(AssistCommonDto arg, UpdateEntity entity) {
        //1. 保存表单
        ApiResponse result = saveForm(entity);
        if (!result.isSuccess()) {
            return result;
        }
        // The form is saved first, so a failed save stops the completion. The saved key is then
        // unused, and the engine's response is returned.
        return executeService.completeAssistTask(arg);
    }
}

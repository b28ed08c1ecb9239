/*
 * Runs workflow actions for forms built on main, child and grandchild tables, and registers each
 * public method with the engine. Most methods that receive DML entities first save them through
 * saveForm, which calls MultiMsTableService.saveOrUpdate. If that save fails, the method returns
 * the failure response and makes no workflow call; if it succeeds, the saved result is used as the
 * business key. Workflow calls go to BpmExecuteServiceImpl. BpmExtendServiceImpl fills the submit
 * variables, assignees and security level, and handles single rows inside the batch operations.
 * The methods that take no entities pass their DTO fields straight to the executor.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl;

import com.alibaba.fastjson.JSONArray;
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
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitRejectDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FreeJumpDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.RejectTaskDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.TaskEntrustDto;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.MultiMsBpmService;
import com.garnedor.hussar.support.engine.plugin.bpm.util.BpmResultUtil;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.engine.plugin.dml.mss.support.service.MultiMsTableService;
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
 * 主子孙智能表单工作流固化service
 */
@EngineService(value = "com.garnedor.hussar.support.engine.plugin.bpm.service.impl.multiMsBpm",
        type = DataServiceType.EXTENDED, des = "主子孙表工作流固化service")
public class MultiMsBpmServiceImpl implements MultiMsBpmService, UnderlyingService {

    /**
     * Workflow executor that receives every reject, submit, recall, entrust, jump and assist call
     * made by this class.
     */
    private final BpmExecuteServiceImpl executeService;

    /**
     * Writes the main, child and grandchild rows; saveForm is the only place it is used.
     */
    private final MultiMsTableService multiMsTableService;

    /**
     * Fills the variable and assignee maps for submits, and processes one row of a batch submit,
     * batch reject or batch start.
     */
    private final BpmExtendServiceImpl bpmExtendService;

    public MultiMsBpmServiceImpl(BpmExecuteServiceImpl executeService,
                                 MultiMsTableService multiMsTableService, BpmExtendServiceImpl bpmExtendService) {
        this.executeService = executeService;
        this.multiMsTableService = multiMsTableService;
        this.bpmExtendService = bpmExtendService;
    }

    /**
     * 任意节点驳回
     *
     * @param arg          驳回信息dto
     * @param updateEntity 更新map
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表驳回任意节点", paramAlias = {"entity", "updateEntity"},
            paramDes = {"驳回信息dto", "更新map"}, returnDes = "工作流返回值")
    public ApiResponse<Object> anyNodeReject(RejectTaskDto arg, List<DmlEntity> updateEntity) {

        // Saving runs before the reject, so the form data is written even though the task then
        // moves back; a failed save returns before rejectTask is called.
        ApiResponse result = saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        // The business key is whatever saveOrUpdate returned, wrapped by saveForm as the response
        // data.
        Object businessKey = result.getData();

        // The literal "any" selects the reject mode; freeReject passes the DTO's own type, and the
        // other reject methods pass "initial" and "prev". The response of rejectTask is not read,
        // so the caller gets only the business key.
        executeService.rejectTask(arg, "any");

        return ApiResponse.success(businessKey);
    }

    /**
     * 流程终止
     *
     * @param arg 主子孙表流程终止dto
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表流程终止", paramDes = "主子孙表流程终止dto", returnDes = "工作流返回值")
    public ApiResponse<Object> endProcess(EndProcessDto arg) {
        // No form data is saved here; only the task id and comment reach the executor.
        return executeService.endProcess(arg.getTaskId(), arg.getComment());
    }

    /**
     * 撤回流程表单
     *
     * @param recallDto    主子孙表撤回流程表单dto
     * @param updateEntity 更新map
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表撤回流程表单", paramDes = {"主子孙表撤回流程表单dto", "更新map"}, returnDes = "工作流返回值")
    public ApiResponse<Object> flowRecall(FormRecallDto recallDto, List<DmlEntity> updateEntity) {
        //前端传递过来的是taskId 需要判断当前节点是否有权限触发撤回
        ApiResponse<Object> withdrawState = executeService.withdrawState(recallDto.getTaskId());
        // The withdraw state is read as a JSONArray whose first element is the permission flag.
        // Only an explicit Boolean.FALSE blocks the recall; empty data, or any other first
        // element, lets it continue. The check runs before saveForm, so a refused recall leaves
        // the form rows unchanged.
        if (HussarUtils.isNotEmpty(withdrawState.getData()) && Boolean.FALSE.equals(((JSONArray) withdrawState.getData()).get(0))) {
            return ApiResponse.fail("当前节点不能撤回");
        }
        ApiResponse result = saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();

        // The revoke runs only after a successful save, using the same taskId that passed the
        // permission check.
        executeService.revokeTask(
                recallDto.getTaskId(),
                recallDto.getComment(),
                recallDto.getIsSubmit(),
                recallDto.getParamMap());

        return ApiResponse.success(businessKey);
    }

    /**
     * 流程提交
     *
     * @param arg          主子孙表提交dto
     * @param updateEntity 更新对象map
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表提交流程表单", paramDes = {"主子孙表提交表单数据dto", "更新对象map"}, returnDes = "工作流返回值")
    public ApiResponse<Object> flowSubmit(FormSubmitDto arg, List<DmlEntity> updateEntity) {
        ApiResponse result = saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();

        // variable collects process variables and appointMap collects node-to-assignee lists; both
        // start empty and are filled by the extend service below.
        Map<String, Object> variable = new HashMap<>();
        Map<String, List<String>> appointMap = new HashMap<>();

        //BpmService通过mainDml判断是否主子孙表工作流固化 传递tableId + primary值
        DmlEntity entity = updateEntity.get(0);
        // The rule is built from the first entity only, so the list's first element must be the
        // main-table DML.
        StartProcessDto startProcessDto = executeService.getColumnRule(entity);

        // 密级
        bpmExtendService.fillSecurityLevel(entity, variable);
        // 指定下一节点处理人 用variable.
        bpmExtendService.renderSubmitVariable(arg, businessKey.toString(), variable, appointMap, startProcessDto);

        // With no task id there is no running task to complete, so a new instance is started and
        // its first task completed in one call. Otherwise the existing task is completed.
        if (HussarUtils.isEmpty(arg.getTaskId())) {
            // Only appointMap, comment, paramMap and the multi-node type map are set on this DTO;
            // the variable map is passed to completeTask in the other branch.
            StartAndCompleteDto startAndCompleteDto = new StartAndCompleteDto(startProcessDto);
            startAndCompleteDto.setAppointAssignee(appointMap);
            startAndCompleteDto.setComment(arg.getComment());
            startAndCompleteDto.setParamMap(arg.getParamMap());
            startAndCompleteDto.setMultiNodeTypeMap(arg.getMultiNodeTypeMap());
            executeService.startAndComplete(startAndCompleteDto);
        } else {
            if (arg.getNodeParticipantSelect() != null) {
                // Node participant selection is added to the variables under
                // "public_appoint_assignee", and only on the complete-existing-task path.
                variable.put("public_appoint_assignee", arg.getNodeParticipantSelect());
            }
            executeService.completeTask(
                    arg.getTaskId(),
                    arg.getComment(),
                    appointMap,
                    variable,
                    arg.getExternal(),
                    arg.getParamMap(),
                    arg.getUserId(),
                    arg.getMultiNodeTypeMap());
        }

        return ApiResponse.success(businessKey);
    }

    /**
     * 提交流程表单（优先提交至驳回节点）
     *
     * @param arg          主子孙表提交（优先提交至驳回节点）dto
     * @param updateEntity 业务主键
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表提交流程表单（优先提交至驳回节点）", paramDes = {"主子孙表提交（优先提交至驳回节点）dto", "业务主键"}, returnDes = "工作流返回值")
    public ApiResponse<Object> flowSubmitReject(FormSubmitRejectDto arg, List<DmlEntity> updateEntity) {

        ApiResponse result = saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();
        // The business key is set on the DTO before renderSubmitVariable runs, so the key is
        // already on the DTO when the variables are built.
        arg.setBusinessKey(businessKey);

        Map<String, List<String>> appointMap = new HashMap<>();
        Map<String, Object> variable = new HashMap<>();

        //BpmService通过mainDml判断是否主子孙表工作流固化 传递tableId + primary值
        DmlEntity entity = updateEntity.get(0);
        // As in flowSubmit, the process rule comes from the first entity in the list.
        StartProcessDto startProcessDto = executeService.getColumnRule(entity);

        // 密级
        bpmExtendService.fillSecurityLevel(entity, variable);

        // 指定下一节点处理人 用variable.
        bpmExtendService.renderSubmitVariable(arg, businessKey.toString(), variable, appointMap, startProcessDto);

        if (HussarUtils.isEmpty(arg.getTaskId())) {
            StartAndCompleteDto startAndCompleteDto = new StartAndCompleteDto(startProcessDto);
            startAndCompleteDto.setAppointAssignee(appointMap);
            startAndCompleteDto.setComment(arg.getComment());
            startAndCompleteDto.setParamMap(arg.getParamMap());
            startAndCompleteDto.setMultiNodeTypeMap(arg.getMultiNodeTypeMap());
            executeService.startAndComplete(startAndCompleteDto);
        } else {
            // completeLeapTask is called instead of completeTask, which gives this submit its
            // priority-to-rejected-node behaviour. Unlike flowSubmit, no public_appoint_assignee
            // variable is added.
            executeService.completeLeapTask(
                    arg.getTaskId(),
                    arg.getComment(),
                    appointMap,
                    variable,
                    arg.getExternal(),
                    arg.getParamMap(),
                    arg.getUserId(),
                    arg.getMultiNodeTypeMap());
        }

        return ApiResponse.success(businessKey);
    }

    /**
     * 自由驳回
     *
     * @param arg          驳回信息dto
     * @param updateEntity 更新map
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表自由驳回", paramDes = {"驳回信息dto", "更新map"}, returnDes = "工作流返回值")
    public ApiResponse<Object> freeReject(RejectTaskDto arg, List<DmlEntity> updateEntity) {

        // Same save-then-reject order as the other reject methods.
        ApiResponse result = saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();

        // The reject mode comes from the caller's DTO type instead of a fixed literal.
        executeService.rejectTask(arg, arg.getType());

        return ApiResponse.success(businessKey);
    }

    /**
     * 驳回至第一节点
     *
     * @param arg          驳回信息dto
     * @param updateEntity 更新map
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表驳回至第一节点", paramDes = {"驳回信息dto", "更新map"}, returnDes = "工作流返回值")
    public ApiResponse<Object> initialNodeReject(RejectTaskDto arg, List<DmlEntity> updateEntity) {
        ApiResponse result = saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();

        // "initial" selects a reject back to the first node.
        executeService.rejectTask(arg, "initial");

        return ApiResponse.success(businessKey);
    }

    /**
     * 驳回至上一节点
     *
     * @param arg          驳回信息dto
     * @param updateEntity 更新对象map
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表驳回上一节点", paramDes = {"驳回信息dto", "更新对象map"}, returnDes = "工作流返回值")
    public ApiResponse<Object> prevNodeReject(RejectTaskDto arg, List<DmlEntity> updateEntity) {
        ApiResponse result = saveForm(updateEntity);
        if (!result.isSuccess()) {
            return result;
        }
        Object businessKey = result.getData();

        // "prev" selects a reject to the previous node.
        executeService.rejectTask(arg, "prev");

        return ApiResponse.success(businessKey);
    }

    /**
     * 任务转办
     *
     * @param arg 任务转办dto
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表任务转办", paramDes = {"任务转办dto"}, returnDes = "工作流返回值")
    public ApiResponse<Object> taskEntrust(TaskEntrustDto arg) {
        // A pass-through call: no form save happens before the task is entrusted.
        return executeService.entrustTask(arg.getTaskId(), arg.getConsignorSelect(), arg.getComment(), arg.getParamMap());
    }

    /**
     * 自由跳转
     *
     * @param arg 主子孙表自由跳转dto
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表自由跳转", paramDes = {"主子孙表自由跳转Dto"}, returnDes = "工作流返回值")
    public ApiResponse<Object> freeJump(FreeJumpDto arg) {
        // The whole FreeJumpDto is forwarded unchanged to the executor.
        return executeService.freeJump(arg);
    }

    /**
     * 加签
     *
     * @param arg 加减签dto
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表加签", paramDes = "加减签Dto", returnDes = "工作流返回值")
    public ApiResponse<Object> addOrDelAssignee(AddDelAssigneeDto arg) {
        // One executor call handles both adding and removing assignees, as the DTO decides.
        return executeService.addOrDelAssignee(arg);
    }

    /**
     * 主子孙表批量提交流程表单
     *
     * @param updateEntityList 主子孙表批量提交表单数据
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表批量提交流程表单", paramDes = "主子孙表批量提交表单数据", returnDes = "工作流返回值")
    public ApiResponse<Object> flowSubmitBatch(List<List<DmlEntity>> updateEntityList) {
        // One R collects the outcome of every row; the whole batch returns success, and per-row
        // failures are recorded inside R.
        R<String> result = new R<>();

        for (List<DmlEntity> dmlEntities : updateEntityList) {
            // A fresh ordered error map is made for each row, so errors from one row never carry
            // into the next.
            Map<String, List<String>> errMsg = new LinkedHashMap<>();
            // The cast and key lookup sit outside the try block, so an entity that is not an
            // UpdateEntity, or a missing key value, ends the whole batch instead of being recorded
            // for that row.
            UpdateEntity entity = (UpdateEntity) dmlEntities.get(0);
            String businessKey = entity.getParam().get(entity.getKeyProperty()).toString();
            try {
                // The row's "flowData" parameter is turned into the submit DTO, and the row is
                // then saved and submitted by the extend service.
                FormSubmitDto dto = new FormSubmitDto().build(entity.getParam().get("flowData"));
                bpmExtendService.flowSubmitMssSingle(dto, dmlEntities, errMsg);
            } catch (Exception e) {
                // Any exception is stored as that row's failure reason, so the loop goes on to the
                // next row.
                errMsg.put("reason", Collections.singletonList(e.getMessage()));
            } finally {
                // Runs in finally, so every row that got past the key lookup is reported, whether
                // it succeeded or failed.
                BpmResultUtil.handleBpmResult(result, errMsg, businessKey);
            }
        }

        return ApiResponse.success(result);
    }

    /**
     * 主子孙表批量驳回流程表单
     *
     * @param updateEntityList 主子孙表批量驳回表单数据
     * @return {@link ApiResponse<Object>} 工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表批量驳回流程表单", paramDes = "主子孙表批量驳回表单数据", returnDes = "工作流返回值")
    public ApiResponse<Object> flowRejectBatch(List<List<DmlEntity>> updateEntityList) {
        // Collects per-row reject outcomes the same way flowSubmitBatch does.
        R<String> result = new R<>();

        for (List<DmlEntity> dmlEntities : updateEntityList) {
            Map<String, List<String>> errMsg = new LinkedHashMap<>();
            UpdateEntity entity = (UpdateEntity) dmlEntities.get(0);
            String businessKey = entity.getParam().get(entity.getKeyProperty()).toString();
            try {
                // The "flowData" parameter becomes a RejectTaskDto, and the extend service saves
                // the row and performs a free reject.
                RejectTaskDto dto = new RejectTaskDto().build(entity.getParam().get("flowData"));
                bpmExtendService.freeRejectMssSingle(dto, dmlEntities, errMsg);
            } catch (Exception e) {
                errMsg.put("reason", Collections.singletonList(e.getMessage()));
            } finally {
                BpmResultUtil.handleBpmResult(result, errMsg, businessKey);
            }
        }

        return ApiResponse.success(result);
    }

    /**
     * 保存表单
     *
     * @param updateEntity 更新对象
     * @return {@link ApiResponse<Object>} 通用工作流返回值
     */
    private ApiResponse<Object> saveForm(List<DmlEntity> updateEntity) {
        // A null list throws a HussarException with the UPDATE_ENTITY_EMPTY code, instead of
        // returning a failure response.
        HussarException.throwByNull(updateEntity, EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getExceptionCode(),
                EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getMessage());
        Object result = multiMsTableService.saveOrUpdate(updateEntity);
        // saveOrUpdate returns Object, and only a failing ApiResponse is passed through as is. Any
        // other value is wrapped as success data. For example, a returned "123" becomes a success
        // response with data "123", which callers use as the business key.
        if (result instanceof ApiResponse && !((ApiResponse<?>) result).isSuccess()) {
            return (ApiResponse<Object>) result;
        }
        return ApiResponse.success(result);
    }

    /**
     * 主子孙表启动并提交流程表单
     *
     * @param updateEntityList 更新对象集合(包含流程参数)
     * @return {@link ApiResponse<Object>} 通用工作流返回值
     */
    @Override
    @EngineMethod(des = "主子孙表启动并提交流程表单", paramDes = "更新对象集合(包含流程参数)", returnDes = "工作流返回值")
    public ApiResponse<Object> flowStartAndSubmitBatch(List<List<DmlEntity>> updateEntityList) {
        // One batch DTO collects the start data for every row, so all processes start together in
        // a single call after the loop.
        StartAndCompleteBatchDto startAndCompleteBatchDto = new StartAndCompleteBatchDto();
        for (List<DmlEntity> dmlEntities : updateEntityList) {
            DmlEntity entity = dmlEntities.get(0);
            // Each row's start data is added before that row is saved.
            bpmExtendService.renderStartAndCompleteBatchDto(entity, startAndCompleteBatchDto);
            ApiResponse result = saveForm(dmlEntities);
            // A failed save returns at once: rows saved earlier in the loop stay saved, but no
            // process is started for any row.
            if (!result.isSuccess()) {
                return result;
            }
        }
        // Reached only when every row saved successfully.
        return executeService.startAndCompleteBatch(startAndCompleteBatchDto);
    }

    /**
     * 流程新增协办
     *
     * @param arg Assist common dto
     * @return {@link ApiResponse<Object>} 通用工作流返回值
     */
    @Override
    @EngineMethod(des = "流程新增协办", paramDes = "更新对象集合(包含流程参数)", returnDes = "工作流返回值")
    public ApiResponse<Object> createAssistTask(AssistCommonDto arg) {
        // A pass-through: no form save comes before the assist task is created.
        return executeService.createAssistTask(arg);
    }

    /**
     * 完成协办
     *
     * @param arg    Assist common dto
     * @param entity 更新对象
     * @return {@link ApiResponse<Object>} 通用工作流返回值
     */
    @Override
    @EngineMethod(des = "完成协办", paramDes = "更新对象集合(包含流程参数)", returnDes = "工作流返回值")
    public ApiResponse<Object> completeAssistTask(AssistCommonDto arg, List<DmlEntity> entity) {
        // The form is saved before the assist task is completed; if the save fails, the task is
        // left open.
        ApiResponse result = saveForm(entity);
        if (!result.isSuccess()) {
            return result;
        }
        return executeService.completeAssistTask(arg);
    }

}

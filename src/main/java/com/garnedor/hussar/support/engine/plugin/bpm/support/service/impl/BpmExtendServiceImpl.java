/*
 * Saves submitted form data through one of three table services, then moves a workflow forward: a
 * new process is started and completed when no task id is given, an existing task is completed
 * when one is, and reject methods reject the task instead. Every submit and reject method persists
 * the form first. If the save fails and the master param has no "flowData", the failed response is
 * returned unchanged. If "flowData" is present, a reason is written into the caller's errMsg map,
 * the workflow step is skipped and a success response is still returned. renderSubmitVariable is
 * shared by all submit paths and by the batch helper renderStartAndCompleteBatchDto, which adds
 * one business record at a time to a shared batch DTO.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.utils.CollectionUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.api.dto.ModelColumnDto;
import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;
import com.garnedor.hussar.support.engine.core.enums.EngineExceptionEnum;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitRejectDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.RejectTaskDto;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.InsertEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.engine.plugin.dml.mss.support.service.MultiMsTableService;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.MsTableService;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.SingleTableService;
import com.garnedor.hussar.support.exception.HussarException;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartAndCompleteBatchDto;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartAndCompleteDto;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartProcessDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Bpm流程引擎扩展类
 */
@Component
public class BpmExtendServiceImpl {

    /**
     * Workflow executor: it builds the StartProcessDto via getColumnRule and runs
     * startAndComplete, completeTask and rejectTask.
     */
    private final BpmExecuteServiceImpl executeService;
    /**
     * Persists a single UpdateEntity for the single-master-table methods.
     */
    private final SingleTableService singleTableService;
    /**
     * Persists a map of entities whose master sits under the key "master".
     */
    private final MsTableService msTableService;
    /**
     * Persists a list of entities whose first element is treated as the master.
     */
    private final MultiMsTableService multiMsTableService;

    public BpmExtendServiceImpl(BpmExecuteServiceImpl executeService, SingleTableService singleTableService,
        MsTableService msTableService, MultiMsTableService multiMsTableService) {
        this.executeService = executeService;
        this.singleTableService = singleTableService;
        this.msTableService = msTableService;
        this.multiMsTableService = multiMsTableService;
    }

    /**
     * 流程提交方法
     * 单主表
     *
     * @param arg 前端传入参数
     * @return 执行结果
     */
    public ApiResponse<Object> flowSubmitSingle(UpdateEntity entity, FormSubmitDto arg,
        Map<String, List<String>> errMsg) {
        // 提交主表单数据
        ApiResponse formResult = saveForm(entity);
        // On a failed save the method either returns the failure as-is or, when "flowData" is
        // present, records a reason and still returns success with the failed result's data,
        // skipping the workflow call.
        if (!formResult.isSuccess()) {
            // The presence of "flowData" in the param decides whether a save failure is reported
            // through errMsg instead of returned.
            if (HussarUtils.isEmpty(entity.getParam().get("flowData"))) {
                return formResult;
            }
            // Replaces any earlier "reason" entry in the caller's map.
            errMsg.put("reason", Collections.singletonList("表单更新异常"));
        } else {
            // 获取表单Id, 用于参数体渲染
            Object businessKey = formResult.getData();
            // 流转变量渲染
            Map<String, Object> variable = new HashMap<>();
            // 初始化密级变量
            ModelColumnDto securityColumn =
                entity.getModel().getColumnByPurpose(PurposeEnum.SECURITY_LEVEL);
            // The security level is copied only when the model has a column with the
            // SECURITY_LEVEL purpose; the copied value may still be null, unlike in
            // fillSecurityLevel.
            if (HussarUtils.isNotEmpty(securityColumn)) {
                variable.put("security_level",
                    entity.getParam().get(securityColumn.getColumnName()));
            }
            Map<String, List<String>> appointMap = new HashMap<>();
            // getColumnRule fills the DTO from the entity; renderSubmitVariable later overwrites
            // its process key, user id, business id and variables.
            StartProcessDto startProcessDto = executeService.getColumnRule(entity);
            startProcessDto.setExternal(arg.getExternal());
            // 渲染流转变量
            renderSubmitVariable(arg, businessKey.toString(), variable, appointMap, startProcessDto);
            // 开启流程
            if (HussarUtils.isEmpty(arg.getTaskId())) {
                // An empty task id means no running instance yet, so the process is started and
                // its first task completed in one call, with appointMap carrying chosen assignees
                // per node.
                StartAndCompleteDto startAndCompleteDto = new StartAndCompleteDto(startProcessDto);
                startAndCompleteDto.setAppointAssignee(appointMap);
                startAndCompleteDto.setComment(arg.getComment());
                startAndCompleteDto.setParamMap(arg.getParamMap());
                startAndCompleteDto.setMultiNodeTypeMap(arg.getMultiNodeTypeMap());
                executeService.startAndComplete(startAndCompleteDto);
            } else {
                // 处理节点选择器
                if (arg.getNodeParticipantSelect() != null) {
                    // Only the complete-task path adds the node participant selector to the
                    // variables.
                    variable.put("public_appoint_assignee", arg.getNodeParticipantSelect());
                }
                // 流转流程
                executeService.completeTask(arg.getTaskId(), arg.getComment(), appointMap, variable,
                    arg.getExternal(), arg.getParamMap(), arg.getUserId(), arg.getMultiNodeTypeMap());
            }
        }
        // 返回表单保存结果数据
        return ApiResponse.success(formResult.getData());
    }

    /**
     * 单主表的自由流程回退方法
     *
     * @param entity 更新实体类
     * @param arg 前端对象
     * @return 返回值
     */
    public ApiResponse<Object> freeRejectSingle(UpdateEntity entity, RejectTaskDto arg,
        Map<String, List<String>> errMsg) {
        // Same failure handling as flowSubmitSingle, but the workflow step is a rejection.
        ApiResponse formResult = saveForm(entity);
        if (!formResult.isSuccess()) {
            if (HussarUtils.isEmpty(entity.getParam().get("flowData"))) {
                return formResult;
            }
            errMsg.put("reason", Collections.singletonList("表单更新异常"));
        } else {
            // The whole reject DTO is passed along with its own type, which selects the kind of
            // rejection.
            executeService.rejectTask(arg, arg.getType());
        }
        return ApiResponse.success(formResult.getData());
    }

    /**
     * 表单更新执行方法
     *
     * @param entity 更新实体类
     */
    private ApiResponse saveForm(UpdateEntity entity) {
        // 判断实体类是否为空
        HussarException.throwByNull(entity, EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getExceptionCode(),
            EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getMessage());
        // The null check above throws before this call when no entity is supplied.
        return singleTableService.saveOrUpdate(entity);
    }

    /**
     * 流程转交时的变量渲染方法
     *
     * @param arg 前端参数
     * @param businessKey 业务主键
     * @param variable 流转变量
     * @param appointMap 指定办理人
     * @param startProcessDto 参数实体类
     */
    public void renderSubmitVariable(FormSubmitRejectDto arg, String businessKey, Map<String, Object> variable,
        Map<String, List<String>> appointMap, StartProcessDto startProcessDto) {
        // 初始化参数实体类
        String flowSelect = arg.getFlowSelect();
        // A blank participant string leaves this list empty; otherwise it is split on commas
        // without trimming, so "u1, u2" yields "u1" and " u2".
        List<String> participants = new ArrayList<>();
        if (HussarUtils.isNotBlank(arg.getParticipantSelect())) {
            participants = Arrays.stream(arg.getParticipantSelect().split(","))
                .collect(Collectors.toList());
        }
        // Without a chosen node the assignees go under the fixed key "static_appoint_assignee" and
        // bpm_next_node is the empty string; otherwise they are keyed by the node id, which also
        // becomes bpm_next_node.
        if (flowSelect == null) {
            appointMap.put("static_appoint_assignee", participants);
            variable.put("bpm_next_node", "");
        } else {
            appointMap.put(flowSelect, participants);
            variable.put("bpm_next_node", flowSelect);
        }
        // 判断分支节点
        if (arg.getSelectBranches() != null) {
            // Branch selections override bpm_next_node: branches [{flowSelect:A,
            // participants:"x,y"}, {flowSelect:B}] give appointMap A=[x,y], B=empty and
            // bpm_next_node "A,B".
            List<String> nextNodeIds = new ArrayList<>();
            for (Map<String, String> map : arg.getSelectBranches()) {
                if (HussarUtils.isNotBlank(map.get("participants"))) {
                    // A repeated node id replaces the earlier assignee list, yet the id is still
                    // added to nextNodeIds twice.
                    appointMap.put(map.get("flowSelect"),
                        Arrays.stream(map.get("participants").split(","))
                            .collect(Collectors.toList()));
                } else {
                    appointMap.put(map.get("flowSelect"), CollectionUtil.empty());
                }
                nextNodeIds.add(map.get("flowSelect"));
            }
            variable.put("bpm_next_node", String.join(",", nextNodeIds));
        }
        // These four values overwrite whatever getColumnRule placed in the DTO, so the front-end
        // process key and user id win.
        startProcessDto.setProcessKey(arg.getProcessDefinitionKey());
        startProcessDto.setUserId(arg.getUserId());
        startProcessDto.setBusinessId(businessKey);
        startProcessDto.setVariables(variable);
    }

    /**
     * 主从表流程提交方法
     * 单主多从表/单主多子表
     *
     * @param arg 前端对象
     * @param updateEntity 更新实体类
     * @return 执行结果
     */
    public ApiResponse<Object> flowSubmitMsSingle(FormSubmitDto arg, Map<String, Object> updateEntity,
        Map<String, List<String>> errMsg) {
        // 表单持久化
        ApiResponse formResult = saveMsForm(updateEntity);
        // The cast fails if the "master" entry is not an UpdateEntity.
        UpdateEntity masterUpdateEntity = (UpdateEntity) updateEntity.get("master");
        // The business key is read from the master param under its key property before the save
        // result is checked, and this value is what the method returns.
        Object businessKey = masterUpdateEntity.getParam().get(masterUpdateEntity.getKeyProperty());
        // The "flowData" test uses the master entity's param, as in the single-table path.
        if (!formResult.isSuccess()) {
            if (HussarUtils.isEmpty(masterUpdateEntity.getParam().get("flowData"))) {
                return formResult;
            }
            errMsg.put("reason", Collections.singletonList("表单更新异常"));
        } else {
            // 流转变量渲染
            Map<String, Object> variable = new HashMap<>();
            // 初始化密级变量
            ModelColumnDto securityColumn =
                masterUpdateEntity.getModel().getColumnByPurpose(PurposeEnum.SECURITY_LEVEL);
            // Same conditional security-level copy as the single-table path, taken from the master
            // entity.
            if (HussarUtils.isNotEmpty(securityColumn)) {
                variable.put("security_level",
                    masterUpdateEntity.getParam().get(securityColumn.getColumnName()));
            }
            Map<String, List<String>> appointMap = new HashMap<>();
            // Process rules come from the master entity only; child tables do not affect them.
            StartProcessDto startProcessDto = executeService.getColumnRule(masterUpdateEntity);
            startProcessDto.setExternal(arg.getExternal());
            // 渲染流转变量
            renderSubmitVariable(arg, businessKey.toString(), variable, appointMap, startProcessDto);
            // 开启流程
            if (HussarUtils.isEmpty(arg.getTaskId())) {
                // The start request is built the same way as in flowSubmitSingle.
                StartAndCompleteDto startAndCompleteDto = new StartAndCompleteDto(startProcessDto);
                startAndCompleteDto.setAppointAssignee(appointMap);
                startAndCompleteDto.setComment(arg.getComment());
                startAndCompleteDto.setParamMap(arg.getParamMap());
                startAndCompleteDto.setMultiNodeTypeMap(arg.getMultiNodeTypeMap());
                // 开启并完成流程
                executeService.startAndComplete(startAndCompleteDto);
            } else {
                // 处理节点选择器
                if (arg.getNodeParticipantSelect() != null) {
                    // Only the complete-task path adds the node participant selector to the
                    // variables.
                    variable.put("public_appoint_assignee", arg.getNodeParticipantSelect());
                }
                // 完成流程
                executeService.completeTask(arg.getTaskId(), arg.getComment(), appointMap, variable,
                    arg.getExternal(), arg.getParamMap(), arg.getUserId(), arg.getMultiNodeTypeMap());
            }
        }
        // 返回业务主键Id
        return ApiResponse.success(businessKey);
    }

    /**
     * 表单模型更新持久化
     *
     * @param updateEntity 更新实体类
     * @return 返回值
     */
    private ApiResponse saveMsForm(Map<String, Object> updateEntity) {
        // 判断实体是否为空
        HussarException.throwByNull(updateEntity, EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getExceptionCode(),
            EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getMessage());
        // The null check only rejects a missing map; a map without "master" passes it.
        return msTableService.saveOrUpdate(updateEntity);
    }

    /**
     * 主从表自由回退方法
     *
     * @param arg 前端对象
     * @param updateEntity 更新实体类
     * @return 返回值
     */
    public ApiResponse<Object> freeRejectMsSingle(RejectTaskDto arg, Map<String, Object> updateEntity,
        Map<String, List<String>> errMsg) {
        // Same flow as freeRejectSingle with the master-detail save.
        ApiResponse formResult = saveMsForm(updateEntity);
        if (!formResult.isSuccess()) {
            // The cast assumes "master" holds an UpdateEntity, as in flowSubmitMsSingle.
            if (HussarUtils.isEmpty(((UpdateEntity) updateEntity.get("master")).getParam()
                .get("flowData"))) {
                return formResult;
            }
            errMsg.put("reason", Collections.singletonList("表单更新异常"));
        } else {
            // The reject type comes from the DTO itself.
            executeService.rejectTask(arg, arg.getType());
        }
        // Returns whatever the master-detail service put in its response data.
        return ApiResponse.success(formResult.getData());
    }

    /**
     * 多主表流程提交方法
     * 多主多从表/多主多子表
     *
     * @param arg 前端参数
     * @param updateEntityList 更新实体数据
     * @return 执行结果
     */
    public ApiResponse<Object> flowSubmitMssSingle(FormSubmitDto arg, List<DmlEntity> updateEntityList,
        Map<String, List<String>> errMsg) {
        // 表单持久化
        ApiResponse<Object> formResult = saveMssForm(updateEntityList);
        // The first list element is taken as the master entity; an empty list fails here after the
        // save.
        UpdateEntity masterUpdateEntity = (UpdateEntity) updateEntityList.get(0);
        // The returned key is read by key property, whereas saveMssForm reads it by primary column
        // alias.
        Object businessKey = masterUpdateEntity.getParam().get(masterUpdateEntity.getKeyProperty());
        if (!formResult.isSuccess()) {
            // A save failure is swallowed only when the master carries "flowData".
            if (HussarUtils.isEmpty(masterUpdateEntity.getParam().get("flowData"))) {
                return formResult;
            }
            errMsg.put("reason", Collections.singletonList("表单更新异常"));
        } else {
            // 流转变量渲染
            Map<String, Object> variable = new HashMap<>();
            Map<String, List<String>> appointMap = new HashMap<>();
            // The security level is added after getColumnRule here, which has the same effect
            // since renderSubmitVariable sets the variables afterwards.
            StartProcessDto startProcessDto = executeService.getColumnRule(masterUpdateEntity);
            startProcessDto.setExternal(arg.getExternal());
            // 初始化密级变量
            ModelColumnDto securityColumn =
                masterUpdateEntity.getModel().getColumnByPurpose(PurposeEnum.SECURITY_LEVEL);
            if (HussarUtils.isNotEmpty(securityColumn)) {
                variable.put("security_level",
                    masterUpdateEntity.getParam().get(securityColumn.getColumnName()));
            }
            // 渲染流转变量
            renderSubmitVariable(arg, businessKey.toString(), variable, appointMap, startProcessDto);
            // 开启流程
            if (HussarUtils.isEmpty(arg.getTaskId())) {
                // 开启并完成流程
                StartAndCompleteDto startAndCompleteDto = new StartAndCompleteDto(startProcessDto);
                // The start request is built the same way as in the other submit paths.
                startAndCompleteDto.setAppointAssignee(appointMap);
                startAndCompleteDto.setComment(arg.getComment());
                startAndCompleteDto.setParamMap(arg.getParamMap());
                startAndCompleteDto.setMultiNodeTypeMap(arg.getMultiNodeTypeMap());
                executeService.startAndComplete(startAndCompleteDto);
            } else {
                // 处理节点选择器
                if (arg.getNodeParticipantSelect() != null) {
                    // Only the complete-task path adds the node participant selector to the
                    // variables.
                    variable.put("public_appoint_assignee", arg.getNodeParticipantSelect());
                }
                // 完成流程
                executeService.completeTask(arg.getTaskId(), arg.getComment(), appointMap, variable,
                    arg.getExternal(), arg.getParamMap(), arg.getUserId(), arg.getMultiNodeTypeMap());
            }
        }
        // 返回业务主键Id
        return ApiResponse.success(businessKey);
    }

    /**
     * 多主表自由回退方法
     * 多主多从表/多主多子表
     *
     * @param arg 前端参数
     * @param updateEntityList 更新实体类
     * @param errMsg errMsg
     * @return 执行结果
     */
    public ApiResponse<Object> freeRejectMssSingle(RejectTaskDto arg, List<DmlEntity> updateEntityList,
        Map<String, List<String>> errMsg) {
        // On success, formResult's data is the master key read by primary column alias in
        // saveMssForm.
        ApiResponse<Object> formResult = saveMssForm(updateEntityList);
        if (!formResult.isSuccess()) {
            // The cast assumes the first element is an UpdateEntity.
            if (HussarUtils.isEmpty(((UpdateEntity) updateEntityList.get(0)).getParam().get("flowData"))) {
                return formResult;
            }
            errMsg.put("reason", Collections.singletonList("表单更新异常"));
        } else {
            // The reject type comes from the DTO itself.
            executeService.rejectTask(arg, arg.getType());
        }
        // Returns the master key chosen in saveMssForm.
        return ApiResponse.success(formResult.getData());
    }

    /**
     * 多主表更新插入方法
     *
     * @param updateEntity 更新实体类列表
     * @return 执行结果
     */
    private ApiResponse<Object> saveMssForm(List<DmlEntity> updateEntity) {
        // 判断实体是否为空
        HussarException.throwByNull(updateEntity, EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getExceptionCode(),
            EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getMessage());
        // The service returns Object; only an ApiResponse that reports failure is passed back, and
        // any other result counts as success.
        Object result = multiMsTableService.saveOrUpdate(updateEntity);
        if (result instanceof ApiResponse && !((ApiResponse<?>) result).isSuccess()) {
            // A failing response is passed back with its own code and data.
            return (ApiResponse<Object>) result;
        }
        // The business key is taken from the master param under the primary column alias, not from
        // the service result.
        UpdateEntity masterEntity = (UpdateEntity) updateEntity.get(0);
        // The primary column is resolved from the master entity's model.
        String pkColumnAlias = masterEntity.getModel().getPrimaryColumn().getColumnAlias();
        // The key is read from the param after the save.
        Object businessKey = masterEntity.getParam().get(pkColumnAlias);
        // A missing key yields success with null data.
        return ApiResponse.success(businessKey);
    }

    /**
     * Adds one entity to a batch request: the business id is appended, per-id maps get its
     * variables, title and detail, and the shared scalar fields are overwritten, so the last
     * entity processed decides them.
     */
    public void renderStartAndCompleteBatchDto(DmlEntity entity,
        StartAndCompleteBatchDto startAndCompleteBatchDto) {
        // Filled by whichever entity subtype matches below.
        ModelTableMappingDTO model;
        Map<String, Object> param;
        // 判断是更新还是插入
        if (entity instanceof UpdateEntity) {
            model = ((UpdateEntity) entity).getModel();
            param = ((UpdateEntity) entity).getParam();
        } else if (entity instanceof InsertEntity) {
            model = ((InsertEntity) entity).getModel();
            param = ((InsertEntity) entity).getParam();
        } else {
            // Other DmlEntity types add nothing to the batch.
            return;
        }
        // 获取页面传参
        FormSubmitDto dto = new FormSubmitDto().build(param.get("flowData"));
        // 获取主键
        String businessId = param.get(model.getPrimaryColumn().getColumnName()).toString();
        // 初始化流转必需条件
        Map<String, Object> variable = new HashMap<>();
        // Filled by renderSubmitVariable, like the variables.
        Map<String, List<String>> appointMap = new HashMap<>();
        // 组装业务需要参数
        StartProcessDto startProcessDto = executeService.getColumnRule(entity);
        // 渲染流转条件
        renderSubmitVariable(dto, businessId, variable, appointMap, startProcessDto);
        // 渲染批量流程体
        startAndCompleteBatchDto.getBusinessIdList().add(businessId);
        // The process key and user id come from renderSubmitVariable, that is from "flowData", not
        // from column rules.
        startAndCompleteBatchDto.setProcessKey(startProcessDto.getProcessKey());
        startAndCompleteBatchDto.setUserId(startProcessDto.getUserId());
        // Comment, external, param map and end flag are batch-wide, so each call replaces the
        // previous values.
        startAndCompleteBatchDto.setComment(dto.getComment());
        startAndCompleteBatchDto.setExternal(dto.getExternal());
        startAndCompleteBatchDto.setParamMap(dto.getParamMap());
        // The end flag comes from this record's "flowData".
        startAndCompleteBatchDto.setEndProcess(dto.getEndProcess());
        // The variables, including bpm_next_node, are kept per business id.
        startAndCompleteBatchDto.getVariablesMap().put(businessId, variable);
        // Title is taken from getColumnRule's result for this entity.
        startAndCompleteBatchDto.getProcessTitleMap().put(businessId, startProcessDto.getProcessTitle());
        // Data detail is likewise taken from getColumnRule's result.
        startAndCompleteBatchDto.getDataDetailMap().put(businessId, startProcessDto.getDataDetail());
    }

    /**
     * Adds security_level only when the model has a SECURITY_LEVEL column and the param holds a
     * non-empty value for it; other entity types leave the map untouched.
     */
    public void fillSecurityLevel(DmlEntity entity, Map<String, Object> variable) {
        // Insert and update entities are handled the same way, differing only in the cast.
        if (entity instanceof InsertEntity) {
            // 新建
            ModelColumnDto securityColumn =
                ((InsertEntity) entity).getModel().getColumnByPurpose(PurposeEnum.SECURITY_LEVEL);
            // 做个空值判断
            if (HussarUtils.isNotEmpty(securityColumn) && HussarUtils
                .isNotEmpty(((InsertEntity) entity).getParam().get(securityColumn.getColumnName()))) {
                // The value is copied as stored in the param, without conversion.
                variable.put("security_level",
                    ((InsertEntity) entity).getParam().get(securityColumn.getColumnName()));
            }
        } else if (entity instanceof UpdateEntity) {
            // 更新
            ModelColumnDto securityColumn =
                ((UpdateEntity) entity).getModel().getColumnByPurpose(PurposeEnum.SECURITY_LEVEL);
            // 做个空值判断
            if (HussarUtils.isNotEmpty(securityColumn) && HussarUtils
                .isNotEmpty(((UpdateEntity) entity).getParam().get(securityColumn.getColumnName()))) {
                // Same copy for update entities; an existing security_level entry is overwritten.
                variable.put("security_level",
                    ((UpdateEntity) entity).getParam().get(securityColumn.getColumnName()));
            }
        }
    }
}

/*
 * Links single-table form operations to workflow actions. Most public methods first write or
 * delete the business row through SingleTableService, then call BpmExecuteServiceImpl with that
 * row's business key. Saves go through saveForm, whose returned key is used to start, complete,
 * reject or recall tasks; deletions go through remove or flagRemove, paired with deleting process
 * instances by business key. Most writing methods are marked @DSTransactional, so the table change
 * and the engine call run inside one dynamic-datasource transaction. getParam turns a generic
 * argument array into typed method arguments according to DataserviceInout descriptors.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.utils.BeanUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.api.dto.NodeBusinessVo;
import com.garnedor.hussar.support.engine.api.entity.DataserviceInout;
import com.garnedor.hussar.support.engine.api.service.UnderlyingService;
import com.garnedor.hussar.support.engine.core.annotations.EngineMethod;
import com.garnedor.hussar.support.engine.core.annotations.EngineService;
import com.garnedor.hussar.support.engine.core.enums.DataServiceType;
import com.garnedor.hussar.support.engine.core.enums.EngineExceptionEnum;
import com.garnedor.hussar.support.engine.core.model.EngineResult;
import com.garnedor.hussar.support.engine.plugin.bpm.model.BpmEntity;
import com.garnedor.hussar.support.engine.plugin.bpm.model.EndProcessDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormRecallDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSaveStartDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitRejectDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.QueryNextAssigneeDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.RejectTaskDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.TaskEntrustDto;
import com.garnedor.hussar.support.engine.plugin.bpm.service.SingleBpmService;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DeleteEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.engine.plugin.dml.service.SingleTableService;
import com.garnedor.hussar.support.engine.plugin.dml.util.DmlEntityUtil;
import com.garnedor.hussar.support.exception.HussarException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 单表工作流服务
 */
@EngineService(value = "com.garnedor.hussar.support.engine.plugin.bpm.service.impl.singleBpm",
        type = DataServiceType.EXTENDED, des = "单表工作流固化service")
public class SingleBpmServiceImpl implements SingleBpmService, UnderlyingService {

    /**
     * Engine-side gateway; every workflow call in this class (start, complete, reject, revoke,
     * delete, validate) goes through it.
     */
    private final BpmExecuteServiceImpl executeService;

    /**
     * Table-side gateway used by saveForm, remove and flagRemove for the business row itself.
     */
    private final SingleTableService singleTableService;

    public SingleBpmServiceImpl(BpmExecuteServiceImpl executeService, SingleTableService singleTableService) {
        this.executeService = executeService;
        this.singleTableService = singleTableService;
    }

    /**
     * (通用)流程表单撤回
     *
     * @param entity    更新对象
     * @param recallDto 通用流程表单撤回dto
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表撤回流程表单",
            paramDes = {"更新对象", "单表撤回流程表单dto"}, returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> flowRecall(UpdateEntity entity, FormRecallDto recallDto) {
        //检查节点是否可以撤回
        ApiResponse<Object> withdrawState = executeService.withdrawState(recallDto.getTaskId());
        // The withdraw check is read as a JSONArray whose first element is a Boolean; only an
        // explicit Boolean.FALSE blocks the recall, so empty data or any other first element lets
        // it proceed.
        if (HussarUtils.isNotEmpty(withdrawState.getData()) && Boolean.FALSE.equals(((JSONArray) withdrawState
                .getData()).get(0))) {
            // Returns before saveForm, so a refused recall leaves both the business row and the
            // task untouched.
            return ApiResponse.fail("当前节点不能撤回");
        }
        //保存业务表单，更新数据
        Object businessKey = saveForm(entity);
        //撤回流程操作
        executeService.revokeTask(recallDto.getTaskId(), recallDto.getComment(), recallDto.getIsSubmit());
        // The revokeTask response is discarded; the caller always receives the saved business key
        // on this path.
        return ApiResponse.success(businessKey);
    }

    /**
     * (通用)流程表单保存流程
     *
     * @param entity           更新对象
     * @param formSaveStartDto 通用流程表单保存流程dto
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表流程表单保存",
            paramDes = {"更新对象", "单表表单保存dto"}, returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> flowFormSaveStart(UpdateEntity entity, FormSaveStartDto formSaveStartDto) {
        Object businessKey = saveForm(entity);
        // String.valueOf turns a null key into the text "null" rather than failing; the process is
        // started only when this check on the key returns true, otherwise the call only saves the
        // form.
        if (executeService.checkProcessInstByBusinessKey(String.valueOf(businessKey))) {
            executeService.startProcessInstanceByKey(formSaveStartDto.getProcessDefinitionKey(),
                    businessKey.toString());
        }
        return ApiResponse.success(businessKey);
    }

    /**
     * Shared save step: it returns the key that identifies the business row, which every submit,
     * reject and recall method then hands to the engine.
     */
    private Object saveForm(UpdateEntity entity) {
        // Fails with UPDATE_ENTITY_EMPTY before any write, so a null entity never reaches the
        // table service or the engine.
        HussarException.throwByNull(entity, EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getExceptionCode(),
                EngineExceptionEnum.UPDATE_ENTITY_EMPTY.getMessage());
        return singleTableService.saveOrUpdate(entity);
    }

    /**
     * 单表流程表单删除
     *
     * @param deleteEntity 删除对象
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表流程表单删除",
            paramAlias = "entity", paramDes = "删除对象", returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> flowDelete(DeleteEntity deleteEntity) {
        // The key comes from the "id" entry of the entity's param map; toStr with a null default
        // means a missing id reaches the engine call as null.
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("id"), null);
        // The row is removed before the process instance, and the delete result from the engine
        // becomes this method's response.
        remove(deleteEntity);
        return executeService.deleteProcessInstanceByBusinessKey(businessId);
    }

    /**
     * 单表流程表格修改
     *
     * @param updateRowId 业务主键
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表流程表格修改",
            paramAlias = "updateRowId", paramDes = "业务主键", returnDes = "工作流返回值")
    public ApiResponse<JSONObject> flowTableUpdate(String updateRowId) {
        // Read-only: only the engine's edit-permission check is returned; no table data is
        // touched.
        return executeService.validateEditAuthority(updateRowId);
    }

    /**
     * (通用)流程表单提交流程 优先提交至驳回节点
     *
     * @param entity 更新对象
     * @param arg    通用流程表单驳回dto
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表提交流程表单（优先提交至驳回节点）",
            paramDes = {"更新对象", "单表提交（优先提交至驳回节点）dto"}, returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> flowSubmitReject(UpdateEntity entity, FormSubmitRejectDto arg) {
        Object businessKey = saveForm(entity);
        // Stores the freshly saved key back on the dto before the task is completed.
        arg.setBusinessKey(businessKey);
        Map<String, String> appointMap = new HashMap<>();
        Map<String, Object> variable = new HashMap<>();
        // renderSubmitVariable fills appointMap and variable in place and may start a process;
        // Java evaluates it before the call, so completeLeapTask sees the filled maps through the
        // same references.
        executeService.completeLeapTask(renderSubmitVariable(arg, businessKey.toString(), variable, appointMap),
                arg.getComment(), appointMap, variable);
        return ApiResponse.success(businessKey);
    }

    /**
     * (通用)流程表单驳回流程 驳回上一节点
     *
     * @param entity 更新对象
     * @param arg    通用流程表单驳回dto
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表驳回上一节点",
            paramDes = {"更新对象", "驳回信息dto"}, returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> prevNodeReject(UpdateEntity entity, RejectTaskDto arg) {
        Object businessKey = saveForm(entity);
        // "prev" selects rejection to the previous node; anyNodeReject, initialNodeReject and
        // freeReject differ only in this mode string.
        executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(), "prev");
        return ApiResponse.success(businessKey);
    }

    /**
     * 单表流程表单提交流程
     *
     * @param entity 更新对象
     * @param arg    单表流程表单提交流程dto
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表提交流程表单",
            paramDes = {"更新对象", "单表提交表单数据dto"}, returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> flowSubmit(UpdateEntity entity, FormSubmitDto arg) {
        Object businessKey = saveForm(entity);
        Map<String, Object> variable = new HashMap<>();
        Map<String, String> appointMap = new HashMap<>();
        // The node participant selection is added as a process variable only when present;
        // renderSubmitVariable may add bpm_next_node to the same map afterwards.
        if (arg.getNodeParticipantSelect() != null) {
            variable.put("public_appoint_assignee", arg.getNodeParticipantSelect());
        }
        // A FormSubmitDto is passed where renderSubmitVariable expects FormSubmitRejectDto, so
        // FormSubmitDto must be a subtype of it for this to compile.
        executeService.completeTask(renderSubmitVariable(arg, businessKey.toString(), variable, appointMap),
                arg.getComment(), appointMap, variable);
        return ApiResponse.success(businessKey);
    }

    /**
     * 渲染提交参数
     *
     * @param arg          工作流基本Dto
     * @param businessKey  业务id
     * @param variable     变量
     * @param appointParam 指定参与者参数
     * @return 任务id
     */
    private String renderSubmitVariable(FormSubmitRejectDto arg, String businessKey, Map<String, Object> variable, Map<String, String> appointParam) {
        // Builds routing data in the two caller-owned maps and returns the task id to complete,
        // starting a process when none exists yet.
        String nodeKey = arg.getFlowSelect();
        // 选中的任务id
        String taskId = arg.getTaskId();
        // Without a chosen target node, the participant selection goes under the fixed key
        // "static_appoint_assignee" and no bpm_next_node is set.
        if (nodeKey == null) {
            //如果没有指定目标节点，则设置指定参与者参数，指定流程走向
            appointParam.put("static_appoint_assignee", arg.getParticipantSelect());
        } else {
            //如果指定目标节点Key，则设置流程走向指定下一节点，指定流程走向
            appointParam.put(nodeKey, arg.getParticipantSelect());
            // With a chosen node, participants are keyed by that node and the node becomes the
            // next-node variable.
            variable.put("bpm_next_node", nodeKey);
        }
        //如果分支选中走向可选，指定流程走向，设置下一节点走向key
        if (arg.getSelectBranches() != null) {
            // Branch selections are applied after the single-node choice and overwrite
            // bpm_next_node, though any entry already put in appointParam remains.
            List<String> nextNodeIds = new ArrayList<>();
            for (Map<String, String> map : arg.getSelectBranches()) {
                // Each branch adds one node-to-participants entry; e.g.
                // [{flowSelect:"A",participants:"u1"},{flowSelect:"B",participants:"u2"}] yields
                // A→u1, B→u2 and bpm_next_node "A,B".
                appointParam.put(map.get("flowSelect"), map.get("participants"));
                nextNodeIds.add(map.get("flowSelect"));
            }
            variable.put("bpm_next_node", String.join(",", nextNodeIds));
        }
        String processDefinitionKey = arg.getProcessDefinitionKey();
        // An empty task id means the form has no running process yet, so submitting first starts
        // one for this business key.
        if (HussarUtils.isEmpty(taskId)) {
            //若提交时任务id为空，拉起流程
            ApiResponse<Object> startResult =
                    executeService.startProcessInstanceByKey(processDefinitionKey, businessKey);
            // Takes the taskId of the first object in the JSONArray the start call returns; a
            // different data shape causes a ClassCastException here.
            taskId = (String) ((JSONArray) startResult.getData()).getJSONObject(0).get("taskId");
        }
        return taskId;
    }

    /**
     * 单表批量删除工作流实例
     *
     * @param deleteEntity 删除对象
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表批量删除工作流实例",
            paramAlias = "entity", paramDes = "删除对象", returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> flowDeleteBatch(DeleteEntity deleteEntity) {
        // The "ids" entry is converted to one string and passed as-is to the list deletion.
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("ids"), null);
        remove(deleteEntity);
        return executeService.deleteProcessInstanceByBusinessKeyList(businessId);
    }

    /**
     * Null check before deleting; the boolean result is ignored by every caller in this class.
     */
    private boolean remove(DeleteEntity deleteEntity) {
        HussarException.throwByNull(deleteEntity, EngineExceptionEnum.DELETE_ENTITY_EMPTY.getExceptionCode(),
                EngineExceptionEnum.DELETE_ENTITY_EMPTY.getMessage());
        return singleTableService.remove(deleteEntity);
    }

    /**
     * 单表批量删除工作流实例
     *
     * @param entity 更新对象
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表批量删除工作流实例",
            paramAlias = "entity", paramDes = "更新对象", returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> flowFlagDeleteBatch(UpdateEntity entity) {
        // Soft-delete variant of flowDeleteBatch: rows are flagged through flagRemove instead of
        // removed, then the same list deletion runs on the engine.
        String businessId = HussarUtils.toStr(entity.getParam().get("ids"), null);
        flagRemove(entity);
        return executeService.deleteProcessInstanceByBusinessKeyList(businessId);
    }

    /**
     * 单表流程表单驳回任意节点
     *
     * @param entity 更新对象
     * @param arg    单表流程表单驳回dto
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表驳回任意节点",
            paramDes = {"更新对象", "驳回信息dto"}, returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> anyNodeReject(UpdateEntity entity, RejectTaskDto arg) {
        Object businessKey = saveForm(entity);
        executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(), "any");
        return ApiResponse.success(businessKey);
    }

    /**
     * 单表任务转办
     *
     * @param arg 单表任务转办dto
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表任务转办",
            paramDes = "任务转办dto", returnDes = "工作流返回值")
    public ApiResponse<Object> taskEntrust(TaskEntrustDto arg) {
        // Pure delegation: no table write, only the task id and the chosen consignor go to the
        // engine.
        return executeService.entrustTask(arg.getTaskId(), arg.getConsignorSelect());
    }

    /**
     * 单表流程表单维护-终止流程
     *
     * @param arg 单表流程表单维护-终止流程dto
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表流程终止",
            paramDes = "单表流程终止dto", returnDes = "工作流返回值")
    public ApiResponse<Object> endProcess(EndProcessDto arg) {
        // Ends the process through the engine only; the business row is neither saved nor removed.
        return executeService.endProcess(arg.getTaskId(), arg.getComment());
    }

    /**
     * 单表流程自由驳回
     *
     * @param entity 更新对象
     * @param arg    单表流程自由驳回dto
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表自由驳回",
            paramDes = {"更新对象", "驳回信息dto"}, returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> freeReject(UpdateEntity entity, RejectTaskDto arg) {
        Object businessKey = saveForm(entity);
        // Unlike the other reject methods, the reject mode comes from the dto's type rather than a
        // fixed string.
        executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(), arg.getType());
        return ApiResponse.success(businessKey);
    }

    /**
     * (通用)流程表单驳回流程 驳回第一节点
     *
     * @param entity 更新对象
     * @param arg    (通用)流程表单驳回流程驳回第一节点dto
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表驳回至第一节点",
            paramDes = {"更新对象", "驳回信息dto"}, returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> initialNodeReject(UpdateEntity entity, RejectTaskDto arg) {
        Object businessKey = saveForm(entity);
        executeService.rejectTask(arg.getTaskId(), arg.getComment(), arg.getRejectNode(), "initial");
        return ApiResponse.success(businessKey);
    }

    /**
     * 单表获取下一节点参与者
     *
     * @param arg 获取下一节点参与者dto
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表获取下一节点参与者",
            paramDes = "获取下一节点参与者dto", returnDes = "工作流返回值")
    public ApiResponse<Object> queryNextAssignee(QueryNextAssigneeDto arg) {
        // Read-only lookup; all three dto values are passed unchanged to the engine.
        return executeService.queryNextAssignee(arg.getProcessDefinitionKey(), arg.getTaskId(), arg.getNodeId());
    }

    /**
     * 软删除
     *
     * @param updateEntity 更新对象
     * @return 是否成功
     */
    private boolean flagRemove(UpdateEntity updateEntity) {
        // Uses the DELETE_ENTITY_EMPTY code even though the argument is an UpdateEntity.
        HussarException.throwByNull(updateEntity, EngineExceptionEnum.DELETE_ENTITY_EMPTY.getExceptionCode(),
                EngineExceptionEnum.DELETE_ENTITY_EMPTY.getMessage());
        return singleTableService.flagRemove(updateEntity);
    }

    /**
     * 单表流程表单删除(仅删除未启动流程和节点处于第一节点的流程)
     *
     * @param updateEntity 更新对象
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表删除流程表单(仅删除未启动流程和节点处于第一节点的流程)",
            paramAlias = "entity", paramDes = "主键", returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> flowFlagDeleteUnStart(UpdateEntity updateEntity) {
        // The id is mandatory here: a missing "id" throws PRIMARY_KEY_EMPTY before any engine or
        // table call.
        String businessId = HussarUtils.toStr(updateEntity.getParam().get("id"), null);
        HussarException.throwByNull(businessId, EngineExceptionEnum.PRIMARY_KEY_EMPTY.getExceptionCode(),
                EngineExceptionEnum.PRIMARY_KEY_EMPTY.getMessage());
        // The process instance is deleted only when the engine's validation on the key passes, but
        // flagRemove below runs whichever way it goes.
        if (executeService.validateDeleteByBusinessKey(businessId)) {
            executeService.deleteProcessInstanceByBusinessKey(businessId);
        }
        flagRemove(updateEntity);
        // Returns the business id rather than any engine response.
        return ApiResponse.success(businessId);
    }

    /**
     * 单表流程表单删除
     *
     * @param updateEntity 更新对象
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表流程表单删除",
            paramAlias = "entity", paramDes = "更新对象", returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> flowFlagDelete(UpdateEntity updateEntity) {
        // Here the row is flagged before the id is read, and the engine's delete response is
        // returned.
        flagRemove(updateEntity);
        String businessId = HussarUtils.toStr(updateEntity.getParam().get("id"), null);
        return executeService.deleteProcessInstanceByBusinessKey(businessId);
    }

    /**
     * 单表流程表单删除(仅删除未启动流程和节点处于第一节点的流程)
     *
     * @param deleteEntity 删除对象
     * @return 工作流返回值
     */
    @Override
    @EngineMethod(des = "单表删除流程表单(仅删除未启动流程和节点处于第一节点的流程)",
            paramAlias = "entity", paramDes = "删除对象", returnDes = "工作流返回值")
    @DSTransactional
    public ApiResponse<Object> flowDeleteUnStart(DeleteEntity deleteEntity) {
        String businessId = HussarUtils.toStr(deleteEntity.getParam().get("id"), null);
        HussarException.throwByNull(businessId, EngineExceptionEnum.PRIMARY_KEY_EMPTY.getExceptionCode(),
                EngineExceptionEnum.PRIMARY_KEY_EMPTY.getMessage());
        // Same guarded sequence as flowFlagDeleteUnStart, but the row is physically removed via
        // remove.
        if (executeService.validateDeleteByBusinessKey(businessId)) {
            executeService.deleteProcessInstanceByBusinessKey(businessId);
        }
        remove(deleteEntity);
        return ApiResponse.success(businessId);
    }

    /**
     * 获取参数
     *
     * @return 结果
     */
    public Object[] getParam(String methodName, List<DataserviceInout> inList, Object... arg) {
        // The array length equals the number of descriptors, and orderRow is 1-based, so orderRow
        // 1 fills index 0; a duplicate orderRow overwrites an earlier slot.
        Object[] objects = new Object[inList.size()];
        try {
            for (DataserviceInout in : inList) {
                String javaType = in.getInoutJavaType();
                // The class is loaded and, unless it is an interface, instantiated; the instance
                // is only used for the DmlEntity instanceof test.
                Class item = Class.forName(javaType);
                // List and IPage are interfaces and are not instantiated.
                Object obj = item.isInterface() ? null : item.newInstance();
                // 处理参数传值问题
                if (List.class.getName().equals(javaType)) {
                    // List parameters become a list of UpdateEntity built from arg[0] rows and
                    // arg[1] metadata.
                    objects[in.getOrderRow() - 1] = getListUpdate(arg);
                } else if (IPage.class.getName().equals(javaType)) {
                    objects[in.getOrderRow() - 1] = getPage(arg);
                } else if (obj instanceof DmlEntity) {
                    objects[in.getOrderRow() - 1] = getDmlEntity(javaType, arg);
                } else if (String.class.getName().equals(javaType)) {
                    // String parameters read arg[0] as a map and look up the descriptor's alias; a
                    // missing key yields the text "null", not null.
                    Map<String, Object> params = (Map<String, Object>) arg[0];
                    objects[in.getOrderRow() - 1] = String.valueOf(params.get(in.getInoutAlies()));
                } else {
                    // Every other type is assumed to be a BpmEntity and is built from the whole
                    // argument array; a type that is not one fails the cast.
                    BpmEntity bpmEntity = (BpmEntity) Class.forName(javaType).newInstance();
                    objects[in.getOrderRow() - 1] = bpmEntity.build(arg);
                }
            }
            return objects;
        } catch (Exception e) {
            // Any failure in the loop, including class loading, casts and the PARAM_FAIL checks,
            // is rethrown as one HussarException with the cause attached.
            throw new HussarException("参数异常", e);
        }
    }

    /**
     * 处理批量传值问题
     *
     * @param arg 结果
     * @return 修改列表
     */
    private List<UpdateEntity> getListUpdate(Object[] arg) {
        List<UpdateEntity> list = new ArrayList<>();
        // arg[0] must hold the row maps and arg[1] the NodeBusinessVo; otherwise PARAM_FAIL is
        // thrown.
        HussarException.throwBy(arg.length < 2 || !(arg[1] instanceof NodeBusinessVo),
                EngineExceptionEnum.PARAM_FAIL.getExceptionCode(), EngineExceptionEnum.PARAM_FAIL.getMessage());
        // One template entity is built from the node metadata and then copied once per row, so
        // each row gets its own UpdateEntity.
        UpdateEntity entityPm = (UpdateEntity)DmlEntityUtil.getEntityPm(UpdateEntity.class.getName(),
                (NodeBusinessVo) arg[1], false);
        HussarException.throwByNull(entityPm, EngineExceptionEnum.PARAM_FAIL.getExceptionCode(),
                EngineExceptionEnum.PARAM_FAIL.getMessage());
        // An empty row list gives an empty result list; a non-list arg[0] fails the cast and ends
        // up wrapped by getParam.
        for (Map<String, Object> paramObj : (List<Map<String, Object>>) arg[0]) {
            UpdateEntity copy = BeanUtil.copy(entityPm, UpdateEntity.class);
            // The assert only runs when assertions are enabled with -ea.
            assert copy != null;
            list.add(copy.init(paramObj));
        }
        return list;
    }

    /**
     * 处理page传值问题
     *
     * @param arg 结果
     * @return 分页
     */
    private Page<EngineResult> getPage(Object[] arg) {
        // arg[0] must be a map carrying "current" and "size".
        HussarException.throwBy(arg.length == 0 || !(arg[0] instanceof Map),
                EngineExceptionEnum.PARAM_FAIL.getExceptionCode(), EngineExceptionEnum.PARAM_FAIL.getMessage());
        Map<String, Object> param = (Map<String, Object>) arg[0];
        // Both values are parsed through their string form, e.g. {"current":2,"size":10} gives
        // page 2 of size 10; a missing key becomes "null" and throws NumberFormatException.
        return new Page<>(Long.valueOf(String.valueOf(param.get("current"))),
                Long.valueOf(String.valueOf(param.get("size"))));
    }

    /**
     * 构建 DmlEntity 对象
     *
     * @param javaType 类型
     * @param arg 结果
     * @return 结果
     */
    private Object getDmlEntity(String javaType, Object[] arg) {
        HussarException.throwBy(arg.length < 2 || !(arg[1] instanceof NodeBusinessVo),
                EngineExceptionEnum.PARAM_FAIL.getExceptionCode(), EngineExceptionEnum.PARAM_FAIL.getMessage());
        Map<String, Object> params = (Map<String, Object>) arg[0];
        // Fields are taken from a nested "formData" map when present, otherwise from the top-level
        // parameter map itself.
        Map<String, Object> formData = params.get("formData") == null ? params : (Map<String, Object>) params.get("formData");
        // The DmlEntity subtype named by javaType is built from these fields plus the node
        // metadata in arg[1].
        return DmlEntityUtil.getEntity(javaType, formData, (NodeBusinessVo) arg[1], false);
    }

}

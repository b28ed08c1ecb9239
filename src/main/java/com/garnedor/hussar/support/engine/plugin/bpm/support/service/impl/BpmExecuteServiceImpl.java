/*
 * Adapts the BPM workflow engine to the model engine's data operations: starting, completing,
 * rejecting, revoking and deleting process instances and tasks, and building start parameters
 * (title and detail text) from an insert or update entity. Most methods fill an engine DTO,
 * default the acting user to the logged-in user via getUserId, call a static engine service or the
 * injected StandardTaskEngineApiService, and pass the BpmResponseResult to getApiResponse.
 * getApiResponse throws HussarException when the engine reports failure, otherwise it wraps the
 * result list and message in a successful ApiResponse. Engine exceptions are rethrown as
 * HussarException with the original message and cause. The only shared state is the injected
 * engine service field.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.datasource.manager.api.entity.MetadataColumn;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.support.datasource.annotations.HussarDs;
import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;
import com.garnedor.hussar.support.engine.api.entity.ModelColumnsRules;
import com.garnedor.hussar.support.engine.core.model.dataTitle.MetaSummaryRule;
import com.garnedor.hussar.support.engine.core.model.dataTitle.MetaSummaryValue;
import com.garnedor.hussar.support.engine.core.model.dataTitle.MetaTitleRule;
import com.garnedor.hussar.support.engine.core.util.EngineUtil;
import com.garnedor.hussar.support.engine.plugin.bpm.model.AddDelAssigneeDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.AssistCommonDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FreeJumpDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.RejectTaskDto;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.InsertEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.exception.HussarException;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskAssigneeDto;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskEntrustDto;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskFreeJumpDto;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskRejectDto;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskRevokeDto;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartAndCompleteBatchDto;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartAndCompleteDto;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartProcessDto;
import com.garnedor.hussar.workflow.engine.bpm.taskmanage.dto.CompleteTaskDto;
import com.garnedor.hussar.workflow.engine.response.BpmResponseResult;
import com.garnedor.hussar.workflow.manage.engine.AssistService;
import com.garnedor.hussar.workflow.manage.engine.InstanceEngineService;
import com.garnedor.hussar.workflow.manage.engine.TaskEngineService;
import com.garnedor.hussar.workflow.upgrade.StandardTaskEngineApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@HussarDs(value = "master")
public class BpmExecuteServiceImpl {
    /**
     * 打回类型
     */
    static final String INITIAL = "initial";
    /**
     * Only INITIAL and PREV are compared in rejectTask; ANY is never tested, so any other type
     * string, including "any", falls through to a reject to the named node.
     */
    static final String PREV = "prev";
    static final String ANY = "any";
    /**
     * addOrDelAssignee compares only against ADD; every other type, including DEL or null, takes
     * the delete branch.
     */
    static final String ADD = "add";
    static final String DEL = "del";
    /** 汇总组件需要 **/
    static final String SUMMARY_PARAM = "param";
    static final String SUMMARY_COMPONENT = "components";

    /**
     * Used by revokeTask, rejectTask and addOrDelAssignee; completeTask and completeLeapTask fetch
     * the same type from SpringContextUtil on each call instead.
     */
    @Autowired
    private StandardTaskEngineApiService standardTaskEngineApiService;

    /**
     * 根据任务id结束流程实例
     *
     * @param taskId taskId
     * @param comment 审批意见
     * @return ApiResponse<Object>
     */
    ApiResponse<Object> endProcess(String taskId, String comment) {
        try {
            // The process is always ended in the name of the logged-in user.
            return getApiResponse(InstanceEngineService.endProcess(taskId, getUserId(), comment));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 根据业务id删除流程实例
     *
     * @param id 业务id
     * @return ApiResponse<Object>
     */
    ApiResponse<Object> deleteProcessInstanceByBusinessKey(String id) {
        try {
            return getApiResponse(InstanceEngineService.deleteProcessInstanceByBusinessKey(id));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 根据流程id启动流程实例
     *
     * @param startProcessDto 启动对象
     * @return ApiResponse<Object> 处理结果
     */
    ApiResponse<Object> startProcessInstanceByKey(StartProcessDto startProcessDto) {
        try {
            // An empty user id on the DTO is replaced by the current user; this mutates the
            // caller's DTO, so the caller sees the filled value afterwards.
            startProcessDto.setUserId(HussarUtils.isEmpty(startProcessDto.getUserId()) ? getUserId() : startProcessDto.getUserId());
            return getApiResponse(InstanceEngineService.startProcessInstanceByKey(startProcessDto));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 启动流程并完成第一个任务流程
     *
     * @param startAndCompleteDto 引擎启动流程对象
     * @return ApiResponse<Object> 处理结果
     */
    ApiResponse<Object> startAndComplete(StartAndCompleteDto startAndCompleteDto) {
        try {
            startAndCompleteDto.setUserId(HussarUtils.isEmpty(startAndCompleteDto.getUserId()) ? getUserId() : startAndCompleteDto.getUserId());
            return getApiResponse(InstanceEngineService.startAndComplete(startAndCompleteDto));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }


    /**
     * 获取启动流程参数
     *
     * @param entity 模型数据对应sql语句参数
     */
    public StartProcessDto getColumnRule(DmlEntity entity) {

        // Returned with no title or detail when the entity is neither an UpdateEntity nor an
        // InsertEntity, so callers always get a non-null DTO.
        StartProcessDto startProcessDto = new StartProcessDto();

        ModelTableMappingDTO model;
        Map<String, Object> param;
        if (entity instanceof UpdateEntity) {
            model = ((UpdateEntity) entity).getModel();
            param = ((UpdateEntity) entity).getParam();
        } else if (entity instanceof InsertEntity) {
            model = ((InsertEntity) entity).getModel();
            param = ((InsertEntity) entity).getParam();
        } else {
            return startProcessDto;
        }
        //修改流程名称
        List<ModelColumnsRules> titleRule = Optional.ofNullable(model).map(ModelTableMappingDTO::getAllTitleRule).orElse(null);
        if (HussarUtils.isNotEmpty(titleRule)) {
            // Only the first title rule is used; it is formatted against the row's parameter map,
            // with the model's column aliases as the list of known fields.
            String processTitle = MetaTitleRule.parseAndFormat(titleRule.get(0).getRuleContent(), model.getTfModelId(), param, model.getColumns().stream().map(MetadataColumn::getColumnAlias).collect(Collectors.toList()));
            // Titles are cut to their first 1000 characters, so a 1200-character title keeps
            // characters 0 to 999 and a 1000-character one is unchanged.
            if (processTitle != null && processTitle.length() > 1000) {
                processTitle = processTitle.substring(0, 1000);
            }
            startProcessDto.setProcessTitle(processTitle);
        }
        //修改流程明细
        List<ModelColumnsRules> detailRule = Optional.ofNullable(model).map(ModelTableMappingDTO::getAllDataDetailRule).orElse(null);
        // The detail is built only from the first detail rule, and only when its content is not
        // blank; otherwise the DTO keeps no data detail.
        if (HussarUtils.isNotEmpty(detailRule) && HussarUtils.isNotBlank(detailRule.get(0).getRuleContent())) {
            MetaTitleRule metaTitleRule = JSON.parseObject(detailRule.get(0).getRuleContent(), MetaTitleRule.class);
            List<MetaTitleRule.RuleColumn> params = metaTitleRule.getParams();
            if (HussarUtils.isNotEmpty(params)) {
                // If at least one rule column has details, the rule is treated as the summary
                // format and rendered as text; otherwise the raw rule and row are stored as JSON.
                boolean newData = params.stream().anyMatch(x -> x.getDetails() != null);
                if (newData) {
                    List<MetaSummaryValue> summaryValues = MetaSummaryRule.summaryFormat(detailRule.get(0).getRuleContent(), param);
                    if (HussarUtils.isNotEmpty(summaryValues)) {
                        // Each summary becomes "title: value" and lines are joined with a newline;
                        // for example Amount=100 and Note=null give "Amount: 100\nNote: ".
                        String dataDetail = summaryValues.stream().map(summary ->
                                summary.getWidgetTitle() + ":" + " " + (summary.getValue() == null ? "" : summary.getValue())
                        ).collect(Collectors.joining("\n"));
                        startProcessDto.setDataDetail(dataDetail);
                    }
                } else {
                    //存json，并且加上当前记录的数据
                    Map<String, Object> map = new HashMap<>();
                    map.put(SUMMARY_PARAM, param);
                    map.put(SUMMARY_COMPONENT, metaTitleRule);
                    startProcessDto.setDataDetail(JSON.toJSONString(map));
                }
            }
        }
        return startProcessDto;

    }

    /**
     * 校验删除流程实例
     *
     * @param id 业务keyId
     * @return ApiResponse<Object> 返回处理结果
     */
    public ApiResponse<Object> flowDeleteUnStart(String id) {
        // Deletion runs only when validation succeeds with data "1"; the validation response is
        // returned either way, and the deletion's own result is discarded.
        ApiResponse<Object> apiResponse = validateDeleteByBusinessKey(id);
        if (apiResponse.isSuccess() && "1".equals(apiResponse.getData())) {
            deleteProcessInstanceByBusinessKey(id);
        }
        return apiResponse;
    }

    /**
     * 校验删除流程实例
     *
     * @param id 业务keyId
     * @return ApiResponse<Object> 返回处理结果
     */
    ApiResponse<Object> validateDeleteByBusinessKey(String id) {
        BpmResponseResult responseResult;
        try {
            responseResult = InstanceEngineService.validateDeleteByBusinessKey(id);
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
        // Only the first element of the engine's result list is read, with null treated as "".
        String result = responseResult.getResult().get(0) == null ? "" : responseResult.getResult().get(0).toString();
        // The code "2" means deletion is not allowed and becomes a failed response carrying the
        // engine message; any other code, such as "1", is returned as success with that string as
        // data.
        if ("2".equals(result)) {
            return ApiResponse.fail(responseResult.getMsg());
        }
        return ApiResponse.success(result, "");
    }

    /**
     * 校验撤回
     *
     * @param taskId 任务Id
     * @return 校验结果
     */
    ApiResponse<Object> withdrawState(String taskId) {
        try {
            return getApiResponse(TaskEngineService.withdrawState(taskId));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 撤回
     *
     * @param taskId    任务Id
     * @param comment   审批意见
     * @param isSubmit  是否提交
     * @param paramMap  参数
     * @return 处理结果
     */
    ApiResponse<Object> revokeTask(String taskId, String comment, boolean isSubmit, Map<String, Object> paramMap) {
        try {
            TaskRevokeDto taskRevokeDto = new TaskRevokeDto();
            taskRevokeDto.setHistoricTaskId(taskId);
            taskRevokeDto.setUserId(getUserId());
            taskRevokeDto.setComment(comment);
            taskRevokeDto.setIsSubmit(isSubmit);
            taskRevokeDto.setParamMap(paramMap);
            // Revokes the historic task as the current user; isSubmit and paramMap are passed
            // through to the engine unchanged.
            return getApiResponse(standardTaskEngineApiService.revokeTask(taskRevokeDto));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 根据实例业务key校验流程实例是否存在
     *
     * @param businessKey 业务key
     * @return boolean 是否存在
     */
    boolean checkProcessInstByBusinessKey(String businessKey) {
        try {
            // True only when the engine's response code is exactly "1"; any other code, including
            // null, gives false.
            return "1".equals(InstanceEngineService.checkProcessInstByBusinessKey(businessKey).getCode());
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 提交任务
     *
     * @param taskId          任务ID
     * @param comment         提交意见
     * @param appointMap      指定下个节点处理人
     * @param variable        任务变量
     * @param isExternal      是否启用外接程序审批权限
     * @param paramMap        参数映射
     * @param userId          流程处理人
     * @param multiNodeTypeMap 多实例节点选人类型
     * @return ApiResponse 任务提交后的结果
     */
    ApiResponse<Object> completeTask(String taskId, String comment, Map<String, List<String>> appointMap,
                                            Map<String, Object> variable, Boolean isExternal, Map<String, Object> paramMap,
                                            String userId, Map<String, String> multiNodeTypeMap) {
        try {
            // An empty userId falls back to the logged-in user before the DTO is built.
            userId = HussarUtils.isEmpty(userId) ? getUserId() : userId;
            CompleteTaskDto completeTaskDto =
                    new CompleteTaskDto(taskId, userId, variable, comment, appointMap, true, false, paramMap);
            completeTaskDto.setMultiNodeTypeMap(multiNodeTypeMap);
            // For external callers the audit authority flag is switched off before submitting; a
            // null isExternal counts as not external, and both branches make the same engine call.
            if (Boolean.TRUE.equals(isExternal)) {
                completeTaskDto.setIsAuditAuthority(false);
                return getApiResponse(SpringContextUtil.getBean(StandardTaskEngineApiService.class).completeTask(completeTaskDto));
            } else {
                return getApiResponse(SpringContextUtil.getBean(StandardTaskEngineApiService.class).completeTask(completeTaskDto));
            }
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 提交任务（跳跃提交）
     *
     * @param taskId          任务ID
     * @param comment         提交意见
     * @param appointMap      指定下个节点处理人
     * @param variable        任务变量
     * @param isExternal      是否启用外接程序审批权限
     * @param paramMap        参数映射
     * @param userId          流程处理人
     * @param multiNodeTypeMap 多实例节点选人类型
     * @return ApiResponse 任务提交后的结果
     */
    ApiResponse<Object> completeLeapTask(String taskId, String comment, Map<String, List<String>> appointMap,
                                                Map<String, Object> variable, Boolean isExternal, Map<String, Object> paramMap,
                                                String userId, Map<String, String> multiNodeTypeMap) {
        try {
            // Same user fallback as completeTask: an empty userId becomes the logged-in user.
            userId = HussarUtils.isEmpty(userId) ? getUserId() : userId;
            CompleteTaskDto completeTaskDto = new CompleteTaskDto(taskId, userId, variable, comment, appointMap, true,
                    true, paramMap);
            completeTaskDto.setMultiNodeTypeMap(multiNodeTypeMap);
            if (Boolean.TRUE.equals(isExternal)) {
                completeTaskDto.setIsAuditAuthority(false);
                return getApiResponse(SpringContextUtil.getBean(StandardTaskEngineApiService.class).completeTask(completeTaskDto));
            } else {
                return getApiResponse(SpringContextUtil.getBean(StandardTaskEngineApiService.class).completeTask(completeTaskDto));
            }
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 根据业务id删除流程实例
     *
     * @param ids 业务id
     * @return ApiResponse<Object> 处理结果
     */
    ApiResponse<Object> deleteProcessInstanceByBusinessKeyList(String ids) {
        try {
            // The ids arrive as a single string and are passed through with the flag false.
            return getApiResponse(InstanceEngineService.deleteProcessInstanceByBusinessKeyList(ids, false));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 判断是否可编辑
     *
     * @param updateRowId 业务id
     * @return ApiResponse<JSONObject> 处理结果
     */
    ApiResponse<JSONObject> validateEditAuthority(String updateRowId) {
        try {
            // The engine response is returned as is, without getApiResponse, so a failed check is
            // not turned into an exception here.
            return InstanceEngineService.validateEditAuthority(updateRowId);
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 流程打回的处理
     *
     * @param rejectDto 打回所需要dto
     * @param type      打回类型
     * @return 处理结果
     */
    ApiResponse<Object> rejectTask(RejectTaskDto rejectDto, String type) {
        try {
            //是否启用了, 指定任务打回节点, 指定节点map
            Map<String, Object> map = null;
            // A variable map is sent only when a submit-to-reject-node setting is present;
            // otherwise the engine receives null variables.
            if (rejectDto.getSubmitToRejectNode() != null) {
                map = new HashMap<>();
                map.put("submitToRejectNode", rejectDto.getSubmitToRejectNode());
            }
            TaskRejectDto taskRejectDto = new TaskRejectDto();
            taskRejectDto.setTaskId(rejectDto.getTaskId());
            taskRejectDto.setUserId(getUserId());
            taskRejectDto.setComment(rejectDto.getComment());
            taskRejectDto.setAssignees(null);
            taskRejectDto.setIsSubmit(true);
            taskRejectDto.setVariable(map);
            taskRejectDto.setParamMap(rejectDto.getParamMap());
            taskRejectDto.setAuditAuthority(true);
            // The type selects the target: "initial" rejects to the first user task, "prev" to the
            // nearest preceding task, and anything else to rejectDto's reject node.
            if (INITIAL.equals(type)) {
                // 初始节点打回到第一个用户任务节点， 重头开始
                taskRejectDto.setIsSubProcessFirst(true);
                return getApiResponse(standardTaskEngineApiService.rejectToFirstTask(taskRejectDto));
            } else if (PREV.equals(type)) {
                // 上一步， 即打回到最近前置任务（userTask），不允许打回到子流程外部
                taskRejectDto.setCanRejectToMainProcess(false);
                return getApiResponse(standardTaskEngineApiService.rejectToLastTask(taskRejectDto));
            } else {
                // 任意打回，打回到指定节点
                taskRejectDto.setBackActivityId(rejectDto.getRejectNode());
                return getApiResponse(standardTaskEngineApiService.rejectToAnyTask(taskRejectDto));
            }
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 获取下一环节处理人
     *
     * @param processDefinitionKey 流程模型key
     * @param taskId               任务id
     * @param nodeId               流程模型图中节点的唯一标识
     * @return 结果对象
     */
    ApiResponse<Object> queryNextAssignee(String processDefinitionKey, String taskId, String nodeId) {
        try {
            // The current user id is passed only when taskId is blank, as when the next assignee
            // is queried before a task exists; with a task id the user argument is null.
            return getApiResponse(TaskEngineService.queryNextAssignee(processDefinitionKey, taskId, nodeId, HussarUtils.isBlank(taskId) ? getUserId() : null, null));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 任务添加处理人
     *
     * @param taskId          任务id
     * @param consignorSelect 加签用户集合
     * @return 加签结果对象
     */
    ApiResponse<Object> taskAddAssignee(String taskId, String consignorSelect) {
        try {
            return getApiResponse(TaskEngineService.taskAddAssignee(taskId, consignorSelect));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 当前处理人进行任务委托
     *
     * @param taskId          任务id
     * @param consignorSelect 委托用户
     * @param comment         审批意见
     * @param paramMap        参数
     * @return 结果对象
     */
    ApiResponse<Object> entrustTask(String taskId, String consignorSelect, String comment, Map<String, Object> paramMap) {
        try {
            TaskEntrustDto taskEntrustDto = new TaskEntrustDto();
            taskEntrustDto.setTaskId(taskId);
            taskEntrustDto.setMandatary(consignorSelect);
            taskEntrustDto.setUserId(getUserId());
            taskEntrustDto.setComment(comment);
            taskEntrustDto.setParamMap(paramMap);
            // The task is entrusted to consignorSelect as mandatary, with the current user
            // recorded as the one entrusting.
            return getApiResponse(TaskEngineService.entrustTask(taskEntrustDto));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 自由跳转
     *
     * @param freeJumpDto 自由跳转参数对象
     * @return 结果对象
     */
    ApiResponse<Object> freeJump(FreeJumpDto freeJumpDto) {
        try {
            TaskFreeJumpDto taskFreeJumpDto = new TaskFreeJumpDto();
            taskFreeJumpDto.setTaskId(freeJumpDto.getTaskId());
            taskFreeJumpDto.setActivityId(freeJumpDto.getActivityId());
            taskFreeJumpDto.setActivityIds(freeJumpDto.getActivityIds());
            taskFreeJumpDto.setParamMap(freeJumpDto.getParamMap());
            taskFreeJumpDto.setAssigneeMap(freeJumpDto.getAssigneeMap());
            taskFreeJumpDto.setUserId(getUserId());
            taskFreeJumpDto.setIsSubmit(freeJumpDto.getSubmit());
            taskFreeJumpDto.setComment(freeJumpDto.getComment());
            taskFreeJumpDto.setAssignees(freeJumpDto.getAssignees());
            // Audit authority is checked unless external is exactly TRUE, so a null external still
            // enforces it.
            taskFreeJumpDto.setIsAuditAuthority(!Boolean.TRUE.equals(freeJumpDto.getExternal()));
            // Sets isDefaultAssignee to true on every free jump; no field of the free-jump input
            // can change it.
            taskFreeJumpDto.setIsDefaultAssignee(true);
            return getApiResponse(TaskEngineService.freeJump(taskFreeJumpDto));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 添加或者删除处理人
     *
     * @param assigneeDto 添加或者删除处理人对象
     * @return 返回处理结果 ApiResponse
     */
    ApiResponse<Object> addOrDelAssignee(AddDelAssigneeDto assigneeDto) {
        try {
            TaskAssigneeDto taskAssigneeDto = new TaskAssigneeDto();
            taskAssigneeDto.setTaskId(assigneeDto.getTaskId());
            taskAssigneeDto.setAssignees(assigneeDto.getAssignees());
            taskAssigneeDto.setUserId(getUserId());
            taskAssigneeDto.setComment(assigneeDto.getComment());
            taskAssigneeDto.setParamMap(assigneeDto.getParamMap());
            // Both branches act on the same multi-instance task DTO, filled with the current user
            // as operator.
            if (ADD.equals(assigneeDto.getType())) {
                return getApiResponse(standardTaskEngineApiService.multiInstanceAddAssignee(taskAssigneeDto));
            } else {
                return getApiResponse(standardTaskEngineApiService.multiInstanceDelAssignee(taskAssigneeDto));
            }
        } catch (HussarException e) {
            throw e;
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }

    }

    /**
     * 批量启动流程并完成第一个任务流程<br> 根据参数批量启动一个或多个流程，并完成第一个任务（一般为拟定环节）
     *
     * @param startAndCompleteBatchDto 批量启动参数
     * @return 结果对象 ApiResponse
     */
    ApiResponse<Object> startAndCompleteBatch(StartAndCompleteBatchDto startAndCompleteBatchDto) {
        try {
            // Fills the batch DTO's user only when it is empty, changing the caller's object.
            if (HussarUtils.isEmpty(startAndCompleteBatchDto.getUserId())) {
                startAndCompleteBatchDto.setUserId(getUserId());
            }
            return getApiResponse(InstanceEngineService.startAndCompleteBatch(startAndCompleteBatchDto));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * 获取最后的处理结果
     *
     * @param responseResult bpm引擎处理结果
     * @return ApiResponse 我们封装后的处理结果
     */
    private ApiResponse<Object> getApiResponse(BpmResponseResult responseResult) {
        // Engine failure becomes a HussarException carrying the engine message; on success the
        // whole result list, not just its first element, becomes the response data.
        HussarException.throwBy(!responseResult.isSuccess(), responseResult.getMsg());
        return ApiResponse.success(responseResult.getResult(), responseResult.getMsg());
    }

    private String getUserId() {
        // The numeric user id from EngineUtil is turned into the string form the engine DTOs
        // expect.
        Long userId = EngineUtil.getUserId();
        return HussarUtils.toStr(userId);
    }

    /**
     * Creates an assist task, passing the DTO's initiator, user ids, comment,
     * disable-original-task flag and params straight to AssistService.
     */
    ApiResponse<Object> createAssistTask(AssistCommonDto assistDto) {
        try {
            return getApiResponse(AssistService.createAssistTask(assistDto.getTaskId(), assistDto.getAssistInitiator(),
                    assistDto.getUserIds(), assistDto.getComment(), assistDto.getDisableOriginalTask(), assistDto.getParamMap()));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }

    /**
     * Unlike most methods here, the user id comes from the DTO with no fallback to the logged-in
     * user.
     */
    ApiResponse<Object> completeAssistTask(AssistCommonDto assistDto) {
        try {
            return getApiResponse(AssistService.completeAssistTask(assistDto.getTaskId(), assistDto.getUserId(),
                    assistDto.getComment(), assistDto.getParamMap()));
        } catch (Exception e) {
            throw new HussarException(e.getMessage(), e);
        }
    }
}

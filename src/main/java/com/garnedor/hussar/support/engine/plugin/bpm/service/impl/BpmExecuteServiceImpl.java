/*
 * Adapts the workflow engine's task and instance services for form-driven business calls: each
 * method forwards its arguments, usually adding the current user's id from EngineUtil, to
 * TaskEngineApiService or InstanceEngineApiService. Most engine replies pass through
 * getApiResponse, which turns a BpmResponseResult into an ApiResponse. The two boolean checks read
 * the reply themselves, and validateEditAuthority returns the engine's response unchanged. The
 * class holds no state beyond the two injected services, so calls need no particular order.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.datasource.annotations.HussarDs;
import com.garnedor.hussar.support.engine.core.util.EngineUtil;
import com.garnedor.hussar.support.exception.HussarException;
import com.garnedor.hussar.workflow.engine.response.BpmResponseResult;
import com.garnedor.hussar.workflow.manage.engine.service.InstanceEngineApiService;
import com.garnedor.hussar.workflow.manage.engine.service.TaskEngineApiService;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@HussarDs("master")
public class BpmExecuteServiceImpl {
    /**
     * Task-level engine calls: withdraw state, revoke, complete, leap complete, reject,
     * next-assignee lookup, add-assignee and entrust.
     */
    private final TaskEngineApiService taskEngineApiService;

    /**
     * Instance-level engine calls: start, end, delete and the business-key checks.
     */
    private final InstanceEngineApiService instanceEngineApiService;
    /**
     * Type values compared by rejectTask to pick which engine reject call runs.
     */
    static final String INITIAL = "initial";
    static final String PREV = "prev";
    static final String ANY = "any";

    /**
     * <p>
     * 自定义业务调用流程引擎IMPL值
     * </p>
     *
     */
    public BpmExecuteServiceImpl(TaskEngineApiService taskEngineApiService, InstanceEngineApiService instanceEngineApiService) {
        this.taskEngineApiService = taskEngineApiService;
        this.instanceEngineApiService = instanceEngineApiService;
    }

    /**
     * <p>
     *  结束流程
     * </p>
     *
     */
    ApiResponse<Object> endProcess(String taskId, String comment) {
        // The operator id comes from the current user, not from the caller.
        return getApiResponse(instanceEngineApiService.endProcess(taskId, getUserId(), comment));
    }

    /**
     * <p>
     *  根据businessKey删除流程实例
     * </p>
     *
     */
    ApiResponse<Object> deleteProcessInstanceByBusinessKey(String id) {
        return getApiResponse(instanceEngineApiService.deleteProcessInstanceByBusinessKey(id));
    }

    /**
     * <p>
     *  通过key启动流程
     * </p>
     *
     */
    ApiResponse<Object> startProcessInstanceByKey(String processDefinitionKey, String businessKey) {
        // Starts the instance as the current user; the two trailing engine arguments are passed as
        // null.
        return getApiResponse(instanceEngineApiService.startProcessInstanceByKey(processDefinitionKey, getUserId(), businessKey, null,null));

    }

    /**
     * <p>
     * 是否可删除未发起表单
     * </p>
     *
     */
    boolean validateDeleteByBusinessKey(String id) {
        BpmResponseResult responseResult = instanceEngineApiService.validateDeleteByBusinessKey(id);
        // Only the first result element is read, compared by its string form: "1" gives true, "0"
        // gives false, and any other value, including null (whose string form is "null"), throws a
        // HussarException carrying the engine message.
        Object result = responseResult.getResult().get(0);
        if ("1".equals(String.valueOf(result))) {
            return true;
        } else if ("0".equals(String.valueOf(result))) {
            return false;
        } else {
            throw new HussarException(responseResult.getMsg());
        }
    }

    /**
     * <p>
     * 判断是否可以撤回
     * </p>
     *
     */
    ApiResponse<Object> withdrawState(String taskId) {
        return getApiResponse(taskEngineApiService.withdrawState(taskId));
    }

    /**
     * <p>
     * 任务撤回
     * </p>
     *
     */
    ApiResponse<Object> revokeTask(String taskId, String comment, boolean isSubmit) {
        // The current user is added as the revoking user, and the final engine argument is null.
        return getApiResponse(taskEngineApiService.revokeTask(taskId, getUserId(), comment,isSubmit, null));
    }

    /**
     * <p>
     * 是否存在进行中的流程
     * </p>
     *
     */
    boolean checkProcessInstByBusinessKey(String businessKey) {
        // Reads the response code rather than the result list: true only for code "1", so a null
        // or any other code gives false without throwing.
        return "1".equals(instanceEngineApiService.checkProcessInstByBusinessKey(businessKey).getCode());
    }

    /**
     * <p>
     * 完成任务
     * </p>
     *
     */
    ApiResponse<Object> completeTask(String taskId, String comment, Map<String, String> appointMap,
                                     Map<String, Object> variable) {
        // appointMap and variable are passed through as given; in BpmServiceImpl they are filled
        // by renderSubmitVariable. The fourth engine argument is null.
        return getApiResponse(taskEngineApiService.completeTask(taskId, getUserId(), appointMap, null, comment, variable));
    }

    /**
     * <p>
     * 完成跳跃任务
     * </p>
     *
     */
    ApiResponse<Object> completeLeapTask(String taskId, String comment, Map<String, String> appointMap,
                                         Map<String, Object> variable) {
        return getApiResponse(taskEngineApiService.completeLeapTask(taskId, getUserId(), appointMap, null, comment, variable));
    }

    /**
     * <p>
     * 批量删除流程
     * </p>
     *
     */
    ApiResponse<Object> deleteProcessInstanceByBusinessKeyList(String ids) {
        // The id string goes to the engine unchanged, with the flag argument fixed to false.
        return getApiResponse(instanceEngineApiService.deleteProcessInstanceByBusinessKeyList(ids, false));
    }

    /**
     * <p>
     *  是否可编辑表单
     * </p>
     *
     */
    ApiResponse<JSONObject> validateEditAuthority(String updateRowId) {
        // Returned directly, so the engine's code is not checked here as getApiResponse would.
        return instanceEngineApiService.validateEditAuthority(updateRowId);
    }

    /**
     * <p>
     * 节点驳回
     * </p>
     *
     */
    ApiResponse<Object> rejectTask(String taskId, String comment, String rejectNode, String type) {
        // "initial" rejects to the first task and "prev" to the last task. Any other value,
        // including "any" and null, rejects to rejectNode. rejectNode is ignored in the first two
        // branches, so type "prev" with rejectNode "n3" still calls rejectToLastTask.
        if (INITIAL.equals(type)) {
            return getApiResponse(taskEngineApiService.rejectToFirstTask(taskId, getUserId(), comment,null,true, null));
        } else if (PREV.equals(type)) {
            return getApiResponse(taskEngineApiService.rejectToLastTask(taskId, getUserId(), comment,null,true, null));
        } else {
            return getApiResponse(taskEngineApiService.rejectToAnyTask(taskId, getUserId(), rejectNode, comment, null, true, null));
        }
    }

    /**
     * <p>
     *  查询下级办理人
     * </p>
     *
     */
    ApiResponse<Object> queryNextAssignee(String processDefinitionKey, String taskId, String nodeId) {
        // The current user id is sent only when taskId is blank, otherwise null; taskId "" sends
        // the user id, while taskId "t1" sends null.
        return  getApiResponse(taskEngineApiService.queryNextAssignee(processDefinitionKey, taskId, nodeId, HussarUtils.isBlank(taskId) ? getUserId() : null, null));
    }

    /**
     * <p>
     * 加签
     * </p>
     *
     */
    ApiResponse<Object> taskAddAssignee(String taskId, String consignorSelect) {
            // Unlike entrustTask, no current-user id is passed here.
            return getApiResponse(taskEngineApiService.taskAddAssignee(taskId, consignorSelect));
    }

    /**
     * <p>
     * 委派
     * </p>
     *
     */
    ApiResponse<Object> entrustTask(String taskId, String consignorSelect) {
        return getApiResponse(taskEngineApiService.entrustTask(taskId, getUserId(), consignorSelect));
    }

    /**
     * <p>
     * 处理结果输出
     * </p>
     *
     */
    private ApiResponse<Object> getApiResponse(BpmResponseResult responseResult) {
        // A code of "0" is given to HussarException.throwBy as the condition, together with the
        // engine message. When it does not throw, the engine's result and message become a success
        // response.
        HussarException.throwBy("0".equals(responseResult.getCode()), responseResult.getMsg());
        return ApiResponse.success(responseResult.getResult(), responseResult.getMsg());
    }

    private String getUserId() {
        // EngineUtil supplies the current user's id as a Long, and its decimal string is what the
        // engine calls receive as the user argument.
        Long userId = EngineUtil.getUserId();
        return userId.toString();
    }
}

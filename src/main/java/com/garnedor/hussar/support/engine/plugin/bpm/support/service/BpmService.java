package com.garnedor.hussar.support.engine.plugin.bpm.support.service;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.support.engine.plugin.bpm.model.EndProcessDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormRecallDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSaveStartDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitRejectDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.QueryNextAssigneeDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.RejectTaskDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.TaskEntrustDto;

/**
 * <p>
 * 流程引擎相关接口调用
 * </p>
 *
 */
public interface BpmService {

    /**
     * 撤回流程
     *
     * @param formRecallDto 撤回流程参数
     * @return
     */
    ApiResponse<Object> flowRecall(FormRecallDto formRecallDto);

    /**
     * 更新单据并且保存后启动
     *
     * @param formSaveStartDto 启动流程参数
     * @return
     */
    ApiResponse<Object> flowFormSaveStart(FormSaveStartDto formSaveStartDto);

    /**
     * 删除未启动的流程
     *
     * @param businessKey 业务id
     * @return
     */
    ApiResponse<Object> flowDeleteUnStart(String businessKey);

    /**
     * task流转删除，只执行删除操作
     *
     * @param businessKey 业务id
     * @return
     */
    ApiResponse<Object> flowDelete(String businessKey);

    /**
     * 获取dml更新的表名、主键id以及未空字段
     *
     * @param businessKey 业务id
     * @return 存放表名、主键id以及未空字段的JSon，格式：
     * {
     * 【表名】：{
     * 【主键字段名】：【流程节点类型】
     * },
     * ...
     * }
     */
    ApiResponse<JSONObject> flowTableUpdate(String businessKey);

    /**
     * 提交驳回,而不是撤回,主要是值需要动态给driver赋值
     *
     * @param formSubmitRejectDto 提交驳回流程参数
     * @return
     */
    ApiResponse<Object> flowSubmitReject(FormSubmitRejectDto formSubmitRejectDto);

    /**
     * 上一节点驳回
     *
     * @param rejectTaskDto 执行驳回流程参数
     * @return
     */
    ApiResponse<Object> prevNodeReject(RejectTaskDto rejectTaskDto);

    /**
     * 提交流程启动或者审核当前task流程
     *
     * @param formSubmitDto 提交流程参数
     * @return
     */
    ApiResponse<Object> flowSubmit(FormSubmitDto formSubmitDto);

    /**
     * 批量删除
     *
     * @param businessKeys 批量删除的业务key
     * @return
     */
    ApiResponse<Object> flowDeleteBatch(String businessKeys);

    /**
     * 任意节点驳回
     *
     * @param rejectTaskDto 执行驳回流程参数
     * @return
     */
    ApiResponse<Object> anyNodeReject(RejectTaskDto rejectTaskDto);

    /**
     * 任务委托
     *
     * @param taskEntrustDto 任务委托参数
     * @return
     */
    ApiResponse<Object> taskEntrust(TaskEntrustDto taskEntrustDto);

    /**
     * 流程终止
     *
     * @param endProcessDto 流程终止参数
     * @return
     */
    ApiResponse<Object> endProcess(EndProcessDto endProcessDto);

    /**
     * 自由驳回
     *
     * @param rejectTaskDto 执行驳回流程参数
     * @return
     */
    ApiResponse<Object> freeReject(RejectTaskDto rejectTaskDto);

    /**
     * 流程打回，所有经过的节点清空并且指定到第一个节点，重新走流程
     *
     * @param rejectTaskDto 执行驳回流程参数
     * @return
     */
    ApiResponse<Object> initialNodeReject(RejectTaskDto rejectTaskDto);

    /**
     * 查询下一节点审批人
     *
     * @param nextAssigneeDto 查询下一节点审批人参数
     * @return
     */
    ApiResponse<Object> queryNextAssignee(QueryNextAssigneeDto nextAssigneeDto);

}

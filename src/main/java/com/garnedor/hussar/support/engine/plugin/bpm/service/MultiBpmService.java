package com.garnedor.hussar.support.engine.plugin.bpm.service;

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
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DeleteEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;

import java.util.Map;

/**
 * 流程基础服务 定义
 *
 */
public interface MultiBpmService {


    /**
     * 流程撤回
     *
     * @param formRecallDto 撤回参数
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> flowRecall(FormRecallDto formRecallDto,Map<String,Object> formData);

    /**
     * 流程保存并开始  回退至发起节点，重新发起流程
     *
     * @param formSaveStartDto 保存并开始参数
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> flowFormSaveStart(FormSaveStartDto formSaveStartDto,Map<String,Object> formData);

    /**
     * 拿此任务id 删除取消的lc_proc流程
     *
     * @param  e 数据id
     * @param systemDeleted 是否为系统默认处理
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> flowDeleteUnStart(DeleteEntity e,Long systemDeleted);

    /**
     * 修改状态, 拿此任务id 删除取消的lc_proc流程  0全部；1进行中；2结束；
     *
     * @param e
     * @param systemDeleted  处理人是否为系统处理
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> flowDelete(DeleteEntity e,Long systemDeleted);
    /**
     * 修改状态 0全部；1进行中；2结束；
     *
     * @param e
     * @param systemDeleted 处理人是否为系统处理
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> flowFlagDelete(UpdateEntity e,Long systemDeleted);

    /**
     * 拿此任务id 删除取消的lc_proc流程
     *
     * @param e 数据id
     * @param systemDeleted 处理人是否为系统处理
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> flowFlagDeleteUnStart(UpdateEntity e,Long systemDeleted);
    /**
     * 流程表单数据更新
     *
     * @param processId 流程id
     * @return ApiResponse 校验结果
     */
    ApiResponse<JSONObject> flowTableUpdate(String processId);

    /**
     * 流程提交带驳回操作
     *
     * @param formSubmitRejectDto 参数
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> flowSubmitReject(FormSubmitRejectDto formSubmitRejectDto,Map<String,Object> formData);

    /**
     * 前节点驳回
     *
     * @param rejectTaskDto 参数
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> prevNodeReject(RejectTaskDto rejectTaskDto,Map<String,Object> formData);

    /**
     * 流程提交
     *
     * @param formSubmitDto 参数
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> flowSubmit(FormSubmitDto formSubmitDto,Map<String,Object> formData);

    /**
     * 批量删除
     *
     * @param deleteEntity e
     * @param systemDeleted 处理人是否为系统处理
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> flowDeleteBatch(DeleteEntity deleteEntity,Long systemDeleted);

    /**
     * 批量删除
     *
     * @param updateEntity e
     * @param systemDeleted 处理人是否为系统处理
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> flowFlagDeleteBatch(UpdateEntity updateEntity,Long systemDeleted);

    /**
     * 任意节点驳回,至已完成过的节点
     *
     * @param rejectTaskDto 参数
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> anyNodeReject(RejectTaskDto rejectTaskDto,Map<String,Object> formData);

    /**
     * 当前任务转办给其他人处理
     *
     * @param taskEntrustDto 参数
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> taskEntrust(TaskEntrustDto taskEntrustDto);

    /**
     * 流程结束
     *
     * @param endProcessDto 参数
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> endProcess(EndProcessDto endProcessDto);

    /**
     * 自由流，退回到任务节点，当前节点进行加签(加签)
     *
     * @param rejectTaskDto 参数
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> freeReject(RejectTaskDto rejectTaskDto,Map<String,Object> formData);

    /**
     * 回退到初始节点，重新填写表单
     *
     * @param rejectTaskDto 参数
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> initialNodeReject(RejectTaskDto rejectTaskDto,Map<String,Object> formData);

    /**
     * 获取下一节点处理人
     *
     * @param queryNextAssigneeDto 参数
     * @return ApiResponse 校验结果
     */
    ApiResponse<Object> queryNextAssignee(QueryNextAssigneeDto queryNextAssigneeDto);

}

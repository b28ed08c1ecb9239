package com.garnedor.hussar.support.engine.plugin.bpm.support.service;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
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
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DeleteEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;

import java.util.List;

/**
 * <p>
 * 单sql流程引擎相关接口调用
 * </p>
 *
 */
public interface SingleBpmService {

    /**
     * 任意节点驳回
     *
     * @param dml           操作数据
     * @param rejectTaskDto 执行驳回流程参数
     * @return
     */
    ApiResponse<Object> anyNodeReject(UpdateEntity dml, RejectTaskDto rejectTaskDto);

    /**
     * 流程终止
     *
     * @param endProcessDto 流程终止参数
     * @return
     */
    ApiResponse<Object> endProcess(EndProcessDto endProcessDto);

    /**
     * 流程删除
     *
     * @param dml 删除操作数据
     * @return
     */
    ApiResponse<Object> flowDelete(DeleteEntity dml);

    /**
     * 删除未启动的流程
     *
     * @param dml 删除操作数据
     * @return
     */
    ApiResponse<Object> flowDeleteUnStart(DeleteEntity dml);

    /**
     * 流程逻辑删除
     *
     * @param dml 更新操作数据
     * @return
     */
    ApiResponse<Object> flowFlagDelete(UpdateEntity dml);

    /**
     * 删除未启动的流程
     *
     * @param dml 逻辑删除操作数据
     * @return
     */
    ApiResponse<Object> flowFlagDeleteUnStart(UpdateEntity dml);

    /**
     * 撤回流程
     *
     * @param dml           操作数据
     * @param formRecallDto 撤回流程参数
     * @return
     */
    ApiResponse<Object> flowRecall(UpdateEntity dml, FormRecallDto formRecallDto);

    /**
     * 更新单据并且保存后启动
     *
     * @param dml              操作数据
     * @param formSaveStartDto 启动流程参数
     * @return
     */
    ApiResponse<Object> flowFormSaveStart(UpdateEntity dml, FormSaveStartDto formSaveStartDto);

    /**
     * 提交流程启动或者审核当前task流程
     *
     * @param dml           操作数据
     * @param formSubmitDto 提交流程参数
     * @return
     */
    ApiResponse<Object> flowSubmit(UpdateEntity dml, FormSubmitDto formSubmitDto);

    /**
     * 提交驳回,而不是撤回,主要是值需要动态给driver赋值
     *
     * @param dml                 操作数据
     * @param formSubmitRejectDto 提交驳回流程参数
     * @return
     */
    ApiResponse<Object> flowSubmitReject(UpdateEntity dml, FormSubmitRejectDto formSubmitRejectDto);

    /**
     * 批量删除流程
     *
     * @param deleteEntity 批量删除数据
     * @return
     */
    ApiResponse<Object> flowDeleteBatch(DeleteEntity deleteEntity);

    /**
     * 批量逻辑删除流程
     *
     * @param dml 批量逻辑删除数据
     * @return
     */
    ApiResponse<Object> flowFlagDeleteBatch(UpdateEntity dml);

    /**
     * 根据key获取dml更新的表名、主键id以及未空字段
     *
     * @param key 流程业务id的key
     * @return 存放表名、主键id以及未空字段的JSon，格式：
     * {
     * 【表名】：{
     * 【主键字段名】：【流程节点类型】
     * },
     * ...
     * }
     */
    ApiResponse<JSONObject> flowTableUpdate(String key);

    /**
     * 自由驳回
     *
     * @param dml           操作数据
     * @param rejectTaskDto 执行驳回流程参数
     * @return
     */
    ApiResponse<Object> freeReject(UpdateEntity dml, RejectTaskDto rejectTaskDto);

    /**
     * 流程打回，所有经过的节点清空并且指定到第一个节点，重新走流程
     *
     * @param dml           操作数据
     * @param rejectTaskDto 执行驳回流程参数
     * @return
     */
    ApiResponse<Object> initialNodeReject(UpdateEntity dml, RejectTaskDto rejectTaskDto);

    /**
     * 上一节点驳回
     *
     * @param dml           操作数据
     * @param rejectTaskDto 执行驳回流程参数
     * @return
     */
    ApiResponse<Object> prevNodeReject(UpdateEntity dml, RejectTaskDto rejectTaskDto);

    /**
     * 查询下一节点审批人
     *
     * @param queryNextAssigneeDto 查询下一节点审批人参数
     * @return
     */
    ApiResponse<Object> queryNextAssignee(QueryNextAssigneeDto queryNextAssigneeDto);

    /**
     * 任务委托
     *
     * @param taskEntrustDto 任务委托参数
     * @return
     */
    ApiResponse<Object> taskEntrust(TaskEntrustDto taskEntrustDto);

    /**
     * 任务跳转
     *
     * @param freeJumpDto 任务跳转参数
     * @return
     */
    ApiResponse<Object> freeJump(FreeJumpDto freeJumpDto);

    /**
     * 新增或减签
     *
     * @param addDelAssigneeDto 新增减签参数
     * @return
     */
    ApiResponse<Object> addOrDelAssignee(AddDelAssigneeDto addDelAssigneeDto);

    /**
     * 批量提交-发起
     *
     * @param dmlList 操作数据
     * @return
     */
    ApiResponse<Object> flowSubmitBatch(List<UpdateEntity> dmlList);

    /**
     * 批量驳回
     *
     * @param dmlList 操作数据
     * @return
     */
    ApiResponse<Object> flowRejectBatch(List<UpdateEntity> dmlList);

    /**
     * 批量提交-发起并提交
     *
     * @param dmlList 操作数据
     * @return
     */
    ApiResponse<Object> flowStartAndSubmitBatch(List<UpdateEntity> dmlList);


    /**
     * 创建协办任务
     *
     * @param assistCommonDto 创建协办任务参数
     * @return
     */
    ApiResponse<Object> createAssistTask(AssistCommonDto assistCommonDto);

    /**
     * 完成协办任务
     *
     * @param assistCommonDto 完成协办任务参数
     * @param dml             操作数据
     * @return
     */
    ApiResponse<Object> completeAssistTask(AssistCommonDto assistCommonDto, UpdateEntity dml);
}

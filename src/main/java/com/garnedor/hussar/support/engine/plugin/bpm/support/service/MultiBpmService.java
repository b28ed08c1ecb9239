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
import java.util.Map;

/**
 * <p>
 * 多sql流程引擎相关接口调用
 * </p>
 *
 */
public interface MultiBpmService {

    /**
     * 任意节点驳回
     *
     * @param rejectTaskDto 执行驳回流程参数
     * @param paramMap      动态参数
     * @return
     */
    ApiResponse<Object> anyNodeReject(RejectTaskDto rejectTaskDto, Map<String, Object> paramMap);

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
     * @param deleteEntity 流程删除dml语句
     * @return
     */
    ApiResponse<Object> flowDelete(DeleteEntity deleteEntity);

    /**
     * 删除未启动的流程
     *
     * @param deleteEntity 流程删除dml语句
     * @return
     */
    ApiResponse<Object> flowDeleteUnStart(DeleteEntity deleteEntity);

    /**
     * 流程删除
     *
     * @param updateEntity 逻辑删除dml语句
     * @return
     */
    ApiResponse<Object> flowFlagDelete(UpdateEntity updateEntity);

    /**
     * 删除未启动的流程
     *
     * @param updateEntity 逻辑删除dml语句
     * @return
     */
    ApiResponse<Object> flowFlagDeleteUnStart(UpdateEntity updateEntity);

    /**
     * 撤回流程
     *
     * @param formRecallDto 撤回流程参数
     * @param paramMap      动态参数
     * @return
     */
    ApiResponse<Object> flowRecall(FormRecallDto formRecallDto, Map<String, Object> paramMap);

    /**
     * 更新单据并且保存后启动
     *
     * @param formSaveStartDto 启动流程参数
     * @param paramMap         动态参数
     * @return
     */
    ApiResponse<Object> flowFormSaveStart(FormSaveStartDto formSaveStartDto, Map<String, Object> paramMap);

    /**
     * 提交流程启动或者审核当前task流程
     *
     * @param formSubmitDto 提交流程参数
     * @param paramMap      动态参数
     * @return
     */
    ApiResponse<Object> flowSubmit(FormSubmitDto formSubmitDto, Map<String, Object> paramMap);

    /**
     * 提交驳回,而不是撤回,主要是值需要动态给driver赋值
     *
     * @param formSubmitRejectDto 提交驳回流程参数
     * @param paramMap            动态参数
     * @return
     */
    ApiResponse<Object> flowSubmitReject(FormSubmitRejectDto formSubmitRejectDto, Map<String, Object> paramMap);

    /**
     * 批量删除流程
     *
     * @param deleteEntity 删除操作dml
     * @return
     */
    ApiResponse<Object> flowDeleteBatch(DeleteEntity deleteEntity);

    /**
     * 批量删除流程逻辑删除版
     *
     * @param updateEntity 更新操作dml
     * @return
     */
    ApiResponse<Object> flowFlagDeleteBatch(UpdateEntity updateEntity);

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
     * @param rejectTaskDto 执行驳回流程参数
     * @param paramMap      动态参数
     * @return
     */
    ApiResponse<Object> freeReject(RejectTaskDto rejectTaskDto, Map<String, Object> paramMap);

    /**
     * 流程打回，所有经过的节点清空并且指定到第一个节点，重新走流程
     *
     * @param rejectTaskDto 执行驳回流程参数
     * @param paramMap      动态参数
     * @return
     */
    ApiResponse<Object> initialNodeReject(RejectTaskDto rejectTaskDto, Map<String, Object> paramMap);

    /**
     * 上一节点驳回
     *
     * @param rejectTaskDto 执行驳回流程参数
     * @param paramMap      动态参数
     * @return
     */
    ApiResponse<Object> prevNodeReject(RejectTaskDto rejectTaskDto, Map<String, Object> paramMap);

    /**
     * 查询下一节点审批人
     *
     * @param nextAssigneeDto 查询下一节点审批人参数
     * @return
     */
    ApiResponse<Object> queryNextAssignee(QueryNextAssigneeDto nextAssigneeDto);

    /**
     * 任务委托
     *
     * @param taskEntrustDto 任务委托参数
     * @return
     */
    ApiResponse<Object> taskEntrust(TaskEntrustDto taskEntrustDto);

    /**
     * 自由跳转
     *
     * @param freeJumpDto 自由跳转参数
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
     * @param paramList 流程参数列表
     * @return
     */
    ApiResponse<Object> flowSubmitBatch(List<Map<String, Object>> paramList);

    /**
     * 批量驳回
     *
     * @param paramList 流程参数列表
     * @return
     */
    ApiResponse<Object> flowRejectBatch(List<Map<String, Object>> paramList);

    /**
     * 批量提交-发起后提交
     *
     * @param paramList 流程参数列表
     * @return
     */
    ApiResponse<Object> flowStartAndSubmitBatch(List<Map<String, Object>> paramList);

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
     * @param paramMap      动态参数
     * @return
     */
    ApiResponse<Object> completeAssistTask(AssistCommonDto assistCommonDto, Map<String, Object> paramMap);
}

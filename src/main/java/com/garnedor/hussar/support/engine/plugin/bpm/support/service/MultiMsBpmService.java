package com.garnedor.hussar.support.engine.plugin.bpm.support.service;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.support.engine.plugin.bpm.model.AddDelAssigneeDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.AssistCommonDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.EndProcessDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormRecallDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitRejectDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FreeJumpDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.RejectTaskDto;
import com.garnedor.hussar.support.engine.plugin.bpm.model.TaskEntrustDto;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;

import java.util.List;

/**
 * <p>
 * 多sql流程引擎相关接口调用
 * </p>
 *
 */
public interface MultiMsBpmService {

    /**
     * 任意节点驳回
     *
     * @param rejectTaskDto 执行驳回流程参数
     * @param dmlEntity 操作数据
     * @return
     */
    ApiResponse<Object> anyNodeReject(RejectTaskDto rejectTaskDto, List<DmlEntity> dmlEntity);

    /**
     * 流程终止
     *
     * @param endProcessDto 流程终止参数
     * @return
     */
    ApiResponse<Object> endProcess(EndProcessDto endProcessDto);

    /**
     * 撤回流程
     *
     * @param formRecallDto 撤回流程参数
     * @param dmlEntity 操作数据
     * @return
     */
    ApiResponse<Object> flowRecall(FormRecallDto formRecallDto, List<DmlEntity> dmlEntity);

    /**
     * 提交流程启动或者审核当前task流程
     *
     * @param formSubmitDto 提交流程参数
     * @param dmlEntity 操作数据
     * @return
     */
    ApiResponse<Object> flowSubmit(FormSubmitDto formSubmitDto, List<DmlEntity> dmlEntity);

    /**
     * 提交驳回,而不是撤回,主要是值需要动态给driver赋值
     *
     * @param formSubmitRejectDto 提交驳回流程参数
     * @param dmlEntity           操作数据
     * @return
     */
    ApiResponse<Object> flowSubmitReject(FormSubmitRejectDto formSubmitRejectDto, List<DmlEntity> dmlEntity);

    /**
     * 自由驳回
     *
     * @param rejectTaskDto 执行驳回流程参数
     * @param dmlEntity 操作数据
     * @return
     */
    ApiResponse<Object> freeReject(RejectTaskDto rejectTaskDto, List<DmlEntity> dmlEntity);

    /**
     * 流程打回，所有经过的节点清空并且指定到第一个节点，重新走流程
     *
     * @param rejectTaskDto 执行驳回流程参数
     * @param dmlEntity 操作数据
     * @return
     */
    ApiResponse<Object> initialNodeReject(RejectTaskDto rejectTaskDto, List<DmlEntity> dmlEntity);

    /**
     * 上一节点驳回
     *
     * @param rejectTaskDto 执行驳回流程参数
     * @param dmlEntity 操作数据
     * @return
     */
    ApiResponse<Object> prevNodeReject(RejectTaskDto rejectTaskDto, List<DmlEntity> dmlEntity);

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
     * @param dmlEntityList 存有流程参数的列表
     * @return
     */
    ApiResponse<Object> flowSubmitBatch(List<List<DmlEntity>> dmlEntityList);

    /**
     * 批量驳回
     *
     * @param dmlEntityList 存有流程参数的列表
     * @return
     */
    ApiResponse<Object> flowRejectBatch(List<List<DmlEntity>> dmlEntityList);

    /**
     * 批量提交-发起后提交
     *
     * @param dmlEntityList 存有流程参数的列表
     * @return
     */
    ApiResponse<Object> flowStartAndSubmitBatch(List<List<DmlEntity>> dmlEntityList);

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
     * @param dmlEntity       操作数据
     * @return
     */
    ApiResponse<Object> completeAssistTask(AssistCommonDto assistCommonDto, List<DmlEntity> dmlEntity);
}

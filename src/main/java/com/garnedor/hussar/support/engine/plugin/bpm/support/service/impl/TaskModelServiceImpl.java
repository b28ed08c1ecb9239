/*
 * Syncs workflow engine callbacks into a low-code model: a task-info table and its business
 * (slave) table, by turning workflow DTO fields into model column aliases and calling dynamic node
 * actions through NodeBusinessService.invoke. Each public callback first resolves a pair of
 * Resources keyed TASK and BUSINESS, trying the form id and then the process key; each Resource
 * holds its model plus a fixed array of action slots. The two static purpose maps drive the field
 * translation, and getConditionAlias reads where-parameter names from an action's JSON params so
 * ids can be bound as conditions. Task changes run as select, remove, then insert or batch insert,
 * and invoke failures are mostly rethrown as RuntimeException. Resources are built anew on every
 * call; nothing is kept between calls.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.garnedor.hussar.platform.core.utils.BeanUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.api.dto.ModelColumnDto;
import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;
import com.garnedor.hussar.support.engine.api.enums.NodeOperationEnum;
import com.garnedor.hussar.support.engine.api.factory.ApiActionFactory;
import com.garnedor.hussar.support.engine.api.model.NodeBusiness;
import com.garnedor.hussar.support.engine.api.service.NodeBusinessService;
import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;
import com.garnedor.hussar.support.engine.core.vo.PageVo;
import com.garnedor.hussar.support.engine.plugin.model.application.impl.EnginePluginModelApp;
import com.garnedor.hussar.workflow.engine.bpm.engine.model.ProcessNode;
import com.garnedor.hussar.workflow.task.model.dto.CompleteTaskInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.DeletedProcessInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.DeletedTaskInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.ProcessChangeDto;
import com.garnedor.hussar.workflow.task.model.dto.ProcessChangeListDto;
import com.garnedor.hussar.workflow.task.model.dto.ProcessInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.ProcessNodeInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.TaskInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.UpdateTaskUserDto;
import com.garnedor.hussar.workflow.task.model.dto.WorkflowUserDto;
import com.garnedor.hussar.workflow.task.model.service.TaskModelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 模型使用插件，工作流自动实现类
 *
 */
@Component("hussar_engine_bpm_recall")
public class TaskModelServiceImpl implements TaskModelService {

    /**
     * 日志记录器
     */
    private static final Logger logger = LoggerFactory.getLogger(TaskModelServiceImpl.class);

    /**
     * 节点业务service,用于调用节点方法
     */
    @Autowired
    private NodeBusinessService nodeBusinessService;

    /**
     * 模型接口，用于获取模型和节点信息
     */
    @Autowired
    private EnginePluginModelApp enginePluginModelApp;

    /**
     * Map key under which the task-table Resource is stored and looked up by getMethod.
     */
    private static final String TASK = "task";

    /**
     * Map key for the business-table Resource; it is the only resource whose update slot is
     * required.
     */
    private static final String BUSINESS = "business";

    /**
     * 枚举Map 业务实体部分
     * 在类加载时初始化
     */
    private static final Map<String, PurposeEnum> bpmField2PurposeBusiness = new HashMap<>();

    static {
        /*
            bpmField2PurposeBusiness里存储的是字段和枚举类的key-value
            第一个参数为工作流字段名，第二个为对应的枚举对象。
         */
        bpmField2PurposeBusiness.put("businessId", PurposeEnum.PRIMARY);
        // Keys are bean property names as BeanUtil.beanToMap produces them from workflow DTOs; on
        // the business side businessId is the table's PRIMARY column.
        bpmField2PurposeBusiness.put("processKey", PurposeEnum.PROCESS_KEY);
        bpmField2PurposeBusiness.put("processState", PurposeEnum.PROCESS_STATE);
        bpmField2PurposeBusiness.put("processInstanceId", PurposeEnum.PROCESS_INST_ID);
        bpmField2PurposeBusiness.put("startTime", PurposeEnum.START_TIME);
        bpmField2PurposeBusiness.put("finishTime", PurposeEnum.FINISH_TIME);
    }

    /**
     * 枚举Map 流程部分
     * 在类加载时初始化
     */
    private static final Map<String, PurposeEnum> bpmField2PurposeTask = new HashMap<>();

    static {
        /*
            bpmField2PurposeTask里存储的是字段和枚举类的key-value
            第一个参数为工作流字段名，第二个为对应的枚举对象。
         */
        bpmField2PurposeTask.put("businessId", PurposeEnum.FOREIGN);
        // On the task side the same businessId maps to the FOREIGN column, the link from a task
        // row to its business row; deleteTaskInfo uses that purpose when deleting by business id.
        bpmField2PurposeTask.put("processKey", PurposeEnum.PROCESS_KEY);
        bpmField2PurposeTask.put("processInstanceId", PurposeEnum.PROCESS_INST_ID);
        bpmField2PurposeTask.put("taskId", PurposeEnum.TASK_ID);
        bpmField2PurposeTask.put("taskDefinitionKey", PurposeEnum.TASK_DEFINITION_KEY);
        bpmField2PurposeTask.put("taskDefinitionName", PurposeEnum.TASK_DEFINITION_NAME);
        bpmField2PurposeTask.put("formKey", PurposeEnum.FORM_KEY);
        bpmField2PurposeTask.put("formDetailKey", PurposeEnum.FORM_DETAIL_KEY);
        bpmField2PurposeTask.put("startTime", PurposeEnum.START_TIME);
        // Task createTime goes to TASK_CREATE_TIME, while startTime still maps to START_TIME, so a
        // task row can hold both values.
        bpmField2PurposeTask.put("createTime", PurposeEnum.TASK_CREATE_TIME);
        bpmField2PurposeTask.put("dueTime", PurposeEnum.DUE_TIME);
        bpmField2PurposeTask.put("taskState", PurposeEnum.TASK_STATE);
        bpmField2PurposeTask.put("taskType", PurposeEnum.TASK_TYPE);
    }

    /**
     * 修改业务信息
     *
     * @param processInfoDto 新的业务实体
     * @return bool值 true 成功，false 失败
     */
    @Override
    public boolean changeProcessInfo(ProcessInfoDto processInfoDto) {
        // 获取所需Method资源
        Resource resource = getMethod(processInfoDto.getProcessKey(), processInfoDto.getFormId(), BUSINESS);
        // getMethod yields null when neither the form id nor the process key resolves a model
        // pair; then nothing is invoked and the caller gets false.
        if (resource == null) {
            return false;
        }
        // 将工作流的业务实体转换为模型的业务实体
        Map<String, Object> bpmMap = BeanUtil.beanToMap(processInfoDto);
        // Only DTO properties listed in bpmField2PurposeBusiness whose purpose has a column in the
        // model survive; the rest are logged and dropped.
        Map<String, Object> modelMap = businessMap2ModelMap(bpmMap, resource.getModel());
        // 加入where条件，将主键值加入条件中
        String businessIdCondition = getConditionAlias(resource.getUpdate(), resource.getModel().getColumnByPurpose(PurposeEnum.PRIMARY).getColumnId(), PurposeEnum.PRIMARY);
        // The business id goes under the parameter alias named in the update action's whereList,
        // so the update is limited to that one row.
        modelMap.put(businessIdCondition, processInfoDto.getBusinessId());
        // Each invoke call in this class carries the resolved model's tfModelId next to the column
        // values.
        modelMap.put("tfModelId", resource.getModel().getTfModelId());
        // 在参数中加入noSecurityLevelWhere，更新时不附加安全级别条件
        modelMap.put("noSecurityLevelWhere", true);
        try {
            // The update action is called by node name; any exception is wrapped as unchecked, so
            // a failed update reaches the caller as an exception, not as false.
            nodeBusinessService.invoke(resource.getUpdate().getNodeName(), modelMap, null);
            modelMap.remove("noSecurityLevelWhere");
            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * businessDto（工作流） 转为 modelMap(模型方法，即业务表字段）
     *
     * @param bpmMap bpmMap
     * @param model model
     * @return Map<String, Object> 返回的是业务表的Map对象
     */
    private Map<String, Object> businessMap2ModelMap(Map<String, Object> bpmMap, ModelTableMappingDTO model) {
        // Result is keyed by column alias. Example: bpmMap {processKey:"k1", taskId:"t9"} with a
        // PROCESS_KEY column aliased "pk" gives {pk:"k1"}, and taskId is only logged because the
        // business map has no entry for it. Values, null included, are copied as they come.
        Map<String, Object> modelMap = new HashMap<>();
        // 遍历
        for (Map.Entry<String, Object> entry: bpmMap.entrySet()) {
            String k = entry.getKey();
            ModelColumnDto column;
            //判断枚举集合（BpmMap转业务实体）是否包含这个键值并且包含这个枚举字段
            if (bpmField2PurposeBusiness.containsKey(k) && (column = model.getColumnByPurpose(bpmField2PurposeBusiness.get(k))) != null) {
                // 存在这个字段，就将原bpmMap的键值添加到业务实体中
                modelMap.put(column.getColumnAlias(), entry.getValue());
            } else {
                // 不存在该字段，输出告警信息，然后不添加该字段即可
                logger.warn("bpm recall error: not found the property: {} where bpm param transfer to model method param :", k);
            }
        }
        // May be empty when no property matches; callers still add their own condition and
        // tfModelId entries.
        return modelMap;
    }

    /**
     * 流程信息方法参数映射（工作流->资源内方法）
     *
     * @param bpmMap        流程信息资源Map
     * @param model         流程资源
     * @return              该部分方法资源
     */
    private Map<String, Object> taskMap2ModelMap(Map<String, Object> bpmMap, ModelTableMappingDTO model) {
        // Same translation as businessMap2ModelMap but driven by bpmField2PurposeTask, so
        // businessId lands on the FOREIGN column instead of PRIMARY.
        Map<String, Object> modelMap = new HashMap<>();
        // 遍历
        for (Map.Entry<String, Object> entry: bpmMap.entrySet()) {
            String k = entry.getKey();
            ModelColumnDto column;
            // 判断枚举集合（BpmMap转流程实体）是否包含这个键值并且包含这个枚举字段
            if (bpmField2PurposeTask.containsKey(k) && (column = model.getColumnByPurpose(bpmField2PurposeTask.get(k))) != null) {
                // 存在这个字段，就将原bpmMap的键值添加到流程实体中
                modelMap.put(column.getColumnAlias(), entry.getValue());
            } else {
                // 不存在该字段，输出告警信息，然后不添加该字段即可
                logger.warn("bpm recall error: not found the property: {} where bpm param transfer to model method param :", k);
            }
        }
        // Keys absent from the model are left out, so the insert action receives only columns the
        // task table defines.
        return modelMap;
    }

    /**
     * 删除流程
     * 根据businessId匹配业务数据并更新流程信息
     *
     * @param deletedProcessInfoDtos 删除参数
     * @return bool值 true 成功，false 失败
     */
    @Override
    public boolean deleteProcess(List<DeletedProcessInfoDto> deletedProcessInfoDtos) {
        // A null or empty list returns false before any model lookup.
        if (HussarUtils.isEmpty(deletedProcessInfoDtos)) {
            return false;
        }
        // 获取方法资源
        Resource resource = getMethod(deletedProcessInfoDtos.get(0).getProcessKey(), deletedProcessInfoDtos.get(0).getFormId(), BUSINESS);
        if (HussarUtils.isEmpty(resource)) {
            return false;
        }
        // 获取要更新的字段数据
        Map<String, Object> modelMap = businessMap2ModelMap(BeanUtil.beanToMap(deletedProcessInfoDtos.get(0)), resource.getModel());
        // 主键用于定位，不需要更新
        modelMap.remove(resource.getModel().getColumnByPurpose(PurposeEnum.PRIMARY).getColumnAlias());
        List<String> idList = deletedProcessInfoDtos.stream().map(DeletedProcessInfoDto::getBusinessId).collect(Collectors.toList());
        String businessIdCondition = getConditionAlias(resource.getUpdate(), resource.getModel().getColumnByPurpose(PurposeEnum.PRIMARY).getColumnId(), PurposeEnum.PRIMARY);
        // The condition receives a list, so one update call covers every item. Example: items with
        // ids a, b, c bind [a, b, c].
        modelMap.put(businessIdCondition, idList);
        modelMap.put("tfModelId", resource.getModel().getTfModelId());
        try {
            nodeBusinessService.invoke(resource.getUpdate().getNodeName(), modelMap, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    /**
     * 改变流程节点
     *
     * @param processNodeInfoDto 新的流程实体
     * @return bool值 true 成功，false 失败
     */
    @Override
    public boolean changeProcessNode(ProcessNodeInfoDto processNodeInfoDto) {
        // A null argument returns false; a DTO with an empty node list still updates, writing
        // empty strings.
        if (processNodeInfoDto == null) {
            return false;
        }
        // 获取方法资源
        Resource resource = getMethod(processNodeInfoDto.getProcessKey(), processNodeInfoDto.getFormId(), BUSINESS);
        if (HussarUtils.isEmpty(resource)) {
            return false;
        }
        // 获取要更新的字段数据
        Map<String, Object> modelMap = new HashMap<>();
        // Only node columns and the condition are sent, so other business columns are not touched
        // by this update.
        ModelTableMappingDTO model = resource.getModel();
        // 分析流程节点信息
        String[] processNodeInfoArr = analyzeProcessNode(processNodeInfoDto.getProcessNodeList());
        // The PROCESS_NODE column is dereferenced without a check, so the business model must
        // define it.
        modelMap.put(model.getColumnByPurpose(PurposeEnum.PROCESS_NODE).getColumnAlias(), processNodeInfoArr[0]);
        // processNodeKey可能为空
        ModelColumnDto processNodeKeyColumn = model.getColumnByPurpose(PurposeEnum.PROCESS_NODE_KEY);
        // The key column is optional; without it the joined keys are computed but not written.
        if (HussarUtils.isNotEmpty(processNodeKeyColumn)) {
            modelMap.put(processNodeKeyColumn.getColumnAlias(), processNodeInfoArr[1]);
        }
        // 添加where条件
        String businessIdCondition = getConditionAlias(resource.getUpdate(), resource.getModel().getColumnByPurpose(PurposeEnum.PRIMARY).getColumnId(), PurposeEnum.PRIMARY);
        // Binds the business id under the update action's primary-key where alias to target one
        // row.
        modelMap.put(businessIdCondition, processNodeInfoDto.getBusinessId());
        modelMap.put("tfModelId", resource.getModel().getTfModelId());
        // 在参数中加入noSecurityLevelWhere，更新时不附加安全级别条件
        modelMap.put("noSecurityLevelWhere", true);
        try {
            nodeBusinessService.invoke(resource.getUpdate().getNodeName(), modelMap, null);
            modelMap.remove("noSecurityLevelWhere");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    /**
     * 拼接list中节点信息
     * 节点信息（processNode） = 节点名(子节点名1、子节点名2)-节点名-节点名(子节点名1、子节点名2) ......
     *
     * @param nodeList      作为输入的节点列表
     * @return              返回拼接好的节点信息
     */
    private String[] analyzeProcessNode(List<ProcessNode> nodeList) {
        // Both strings start empty and are returned as-is for a null or empty node list.
        String[] nodeInfoArr = {"", ""};
        if (HussarUtils.isEmpty(nodeList)) {
            return nodeInfoArr;
        }
        // Nodes are joined in list order; a node's children are wrapped in parentheses after its
        // own name.
        for (ProcessNode node : nodeList) {
            String nodeName = node.getTaskDefinitionName();
            String nodeKey  = node.getTaskDefinitionKey();
            // 拼接子节点信息
            if (HussarUtils.isNotEmpty(node.getChildrenList())) {
                // Example: node A with children B and C becomes "A(B、C)"; each child appends a "、"
                // and the last one is cut by the substring before ")" is added.
                nodeName += "(";
                nodeKey += "(";
                for (ProcessNode childNode : node.getChildrenList()) {
                    nodeName += childNode.getTaskDefinitionName() + "、";
                    nodeKey += childNode.getTaskDefinitionKey() + "、";
                }
                nodeName = nodeName.substring(0, nodeName.length() - 1) + ")";
                nodeKey = nodeKey.substring(0, nodeKey.length() - 1) + ")";
            }
            // The first non-blank entry is taken as-is and later ones get a "-" prefix. Example:
            // nodes A(B,C) and D give "A(B、C)-D" for names and the same shape for keys.
            nodeInfoArr[0] += HussarUtils.isBlank(nodeInfoArr[0]) ? nodeName : ("-" + nodeName);
            nodeInfoArr[1] += HussarUtils.isBlank(nodeInfoArr[1]) ? nodeKey : ("-" + nodeKey);
        }
        return nodeInfoArr;
    }

    /**
     * 添加任务
     *
     * @param taskInfoDto 任务信息
     * @return 成功返回数字（返回成功了多少个），0为失败
     */
    @Transactional
    @Override
    public Integer addTaskInfo(TaskInfoDto taskInfoDto) {
        // Spring's @Transactional rolls back on the RuntimeException thrown below; a null DTO
        // returns 0 without any call.
        if (taskInfoDto == null) {
            return 0;
        }
        // 获取方法资源
        Resource resource = getMethod(taskInfoDto.getProcessKey(), taskInfoDto.getFormId(), TASK);
        if (HussarUtils.isEmpty(resource)) {
            return 0;
        }
        // Without participants a single row is inserted from the mapped DTO fields and no assignee
        // is set; that path returns 1.
        if (taskInfoDto.getUsers() == null || taskInfoDto.getUsers().size() == 0) {
            Map<String, Object> bpmMap = BeanUtil.beanToMap(taskInfoDto);
            Map<String, Object> modelMap = taskMap2ModelMap(bpmMap, resource.getModel());
            modelMap.put("tfModelId", resource.getModel().getTfModelId());
            try {
                nodeBusinessService.invoke(resource.getInsert().getNodeName(), modelMap, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            // 为每个参与者建立一个新的任务信息
            for (WorkflowUserDto user : taskInfoDto.getUsers()) {
                // 转换Map
                Map<String, Object> modelMap = taskMap2ModelMap(BeanUtil.beanToMap(taskInfoDto), resource.getModel());
                modelMap.put("tfModelId", resource.getModel().getTfModelId());
                // The ASSIGNEE column is dereferenced without a check, so the task model must
                // define it for the multi-user path.
                modelMap.put(resource.getModel().getColumnByPurpose(PurposeEnum.ASSIGNEE).getColumnAlias(), user.getUserId());
                modelMap.put(resource.getModel().getColumnByPurpose(PurposeEnum.TASK_DEFINITION_KEY).getColumnAlias(), taskInfoDto.getTaskDefinitionKey());
                modelMap.put(resource.getModel().getColumnByPurpose(PurposeEnum.TASK_DEFINITION_NAME).getColumnAlias(), taskInfoDto.getTaskDefinitionName());
                try {
                    nodeBusinessService.invoke(resource.getInsert().getNodeName(), modelMap, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // One insert per participant, so the count equals the user count. Example: 3 users
            // give 3 inserts and return 3.
            return taskInfoDto.getUsers().size();
        }
        // Reached only by the no-participant branch.
        return 1;
    }

    /**
     * 完成任务
     *
     * @param completeTaskInfoDtos 完成任务信息表
     * @return bool值 true 成功，false 失败
     */
    @Override
    public boolean completeTask(List<CompleteTaskInfoDto> completeTaskInfoDtos) {
        // A null or empty list returns false before any lookup.
        if (HussarUtils.isEmpty(completeTaskInfoDtos)) {
            return false;
        }
        // 获取方法资源
        Resource resource = getMethod(completeTaskInfoDtos.get(0).getProcessKey(),
            completeTaskInfoDtos.get(0).getFormId(), TASK);
        // Resource is resolved from the first item alone and reused for every item.
        if (HussarUtils.isEmpty(resource)) {
            return false;
        }
        // 先查询，然后删除，再新增
        Map<String, Object> params = new HashMap<>();
        // params is shared across loop iterations; its two keys are overwritten each pass, so a
        // previous task id never lingers.
        ModelTableMappingDTO model = resource.getModel();
        // The TASK_ID column is dereferenced directly, so the task model must define it.
        ModelColumnDto taskIdCol = model.getColumnByPurpose(PurposeEnum.TASK_ID);
        // The task id alias is taken from the select-list action, and from the remove action for the remove.
        String conditionAlias = getConditionAlias(resource.getSelectList(), taskIdCol.getColumnId(), PurposeEnum.TASK_ID);
        String removeAlias = getConditionAlias(resource.getRemove(), taskIdCol.getColumnId(), PurposeEnum.TASK_ID);
        // Each item is processed in full (select, remove, reinsert) before the next one starts.
        for (CompleteTaskInfoDto item : completeTaskInfoDtos) {
            // 根据任务ID查询数据
            params.put(conditionAlias, item.getTaskId());
            params.put("tfModelId", resource.getModel().getTfModelId());
            try {
                // 根据任务ID查询，取第一条数据
                PageVo page = (PageVo) nodeBusinessService.invoke(resource.getSelectList().getNodeName(), params, null);
                if (HussarUtils.isEmpty(page.getData())) {
                    logger.error("bpm recall for completeTask error: not found tasks for taskId: {}", item.getTaskId());
                    // A missing task is logged and skipped; the method still returns true
                    // afterwards.
                    continue;
                }
                // The fetched row map becomes the insert payload, so every stored column carries
                // over and only the completion fields below are replaced.
                Map<String, Object> task = (Map<String, Object>) page.getData().get(0);
                Map<String, Object> removeParams = new HashMap<>();
                removeParams.put(removeAlias, item.getTaskId());
                removeParams.put("tfModelId", resource.getModel().getTfModelId());
                // Remove runs before the insert so the task id appears in only one row afterwards;
                // if the insert then throws, the removed row is not restored here.
                nodeBusinessService.invoke(resource.getRemove().getNodeName(), removeParams, null);
                // END_TIME, TASK_TYPE, TASK_STATE and ASSIGNEE columns are all dereferenced
                // unchecked and must exist in the task model.
                task.put(model.getColumnByPurpose(PurposeEnum.END_TIME).getColumnAlias(), item.getEndTime());
                task.put(model.getColumnByPurpose(PurposeEnum.TASK_TYPE).getColumnAlias(), item.getTaskType());
                task.put(model.getColumnByPurpose(PurposeEnum.TASK_STATE).getColumnAlias(), item.getTaskState());
                task.put(model.getColumnByPurpose(PurposeEnum.ASSIGNEE).getColumnAlias(), item.getAssignee());
                task.put("tfModelId", resource.getModel().getTfModelId());
                nodeBusinessService.invoke(resource.getInsert().getNodeName(), task, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    /**
     * 根据method获取参数别名
     *
     * @param selectOne 操作资源
     * @param columnId  字段主键
     * @param purposeEnum 字段的作用
     * @return 字段别名，方法参数，即 where后面的字段值
     */
    private String getConditionAlias(NodeBusiness selectOne, Long columnId, PurposeEnum purposeEnum) {
        // Reads the action's JSON params and scans its whereList in order; the first entry
        // matching either the column id or the purpose name supplies the alias.
        JSONObject dto = JSON.parseObject(selectOne.getJsonParams());
        JSONArray whereList = dto.getJSONArray("whereList");
        // Example: whereList [{columnId:5, parameterAlias:"id"}] with columnId 5 returns "id"; an
        // entry with purpose "TASK_ID" matches even if its columnId differs.
        for (int i = 0; i < whereList.size(); i++) {
            JSONObject where = whereList.getJSONObject(i);
            // 根据字段ID或者字段作用判定
            if (columnId.equals(where.getLong("columnId"))
                    || purposeEnum.name().equals(where.getString("purpose"))) {
                return where.getString("parameterAlias");
            }
        }
        // Returns null when no entry matches; callers then put their value under a null key.
        return null;
    }

    /**
     * 修改任务办理人
     *
     * @param updateTaskUserDtos 更新人信息表
     * @return 成功修改的数量，若为0，则说明修改失败
     */
    @Override
    public Integer updateTaskUser(List<UpdateTaskUserDto> updateTaskUserDtos) {
        // A null or empty list returns 0, which callers read as nothing changed.
        if (HussarUtils.isEmpty(updateTaskUserDtos)) {
            return 0;
        }
        // 获取方法资源
        Resource resource = getMethod(updateTaskUserDtos.get(0).getProcessKey(), updateTaskUserDtos.get(0).getFormId(), TASK);
        if (HussarUtils.isEmpty(resource)) {
            return 0;
        }
        // 更新分为两种，如果为指派，参与者多个，要拓展出多行，
        // 如果为领取，先根据任务ID查询，然后删掉原任务，再新增一个。
        Map<String, Object> params = new HashMap<>();
        ModelTableMappingDTO model = resource.getModel();
        ModelColumnDto taskIdCol = model.getColumnByPurpose(PurposeEnum.TASK_ID);
        // Where aliases for select and remove are looked up once, before the loop, since the model
        // and actions don't change per item.
        String taskIdConditionForSelectList = getConditionAlias(resource.getSelectList(), taskIdCol.getColumnId(), PurposeEnum.TASK_ID);
        String taskIdConditionForRemove = getConditionAlias(resource.getRemove(), taskIdCol.getColumnId(), PurposeEnum.TASK_ID);
        int count = 0;
        for (UpdateTaskUserDto updateTaskUserDto : updateTaskUserDtos) {
            // taskId不能为空，否则无法修改
            if (updateTaskUserDto.getTaskId() == null || updateTaskUserDto.getTaskId().length() <= 0) {
                continue;
            }
            // 根据任务ID查询数据
            params.put(taskIdConditionForSelectList, updateTaskUserDto.getTaskId());
            params.put("tfModelId", resource.getModel().getTfModelId());
            try {
                // 直接根据任务ID查询，取第一条数据
                PageVo page = (PageVo) nodeBusinessService.invoke(resource.getSelectList().getNodeName(), params, null);
                // A task id with no stored row is logged and skipped, so count reflects only rows
                // actually written.
                if (HussarUtils.isEmpty(page.getData())) {
                    logger.error("bpm recall for updateTaskUser error: not found task data for taskId: {}", updateTaskUserDto.getTaskId());
                    continue;
                }
                // 然后删除当前任务
                Map<String, Object> removeParams = new HashMap<>();
                removeParams.put(taskIdConditionForRemove, updateTaskUserDto.getTaskId());
                removeParams.put("tfModelId", resource.getModel().getTfModelId());
                // The old row is removed before replacements are written, so the task id isn't
                // duplicated.
                nodeBusinessService.invoke(resource.getRemove().getNodeName(), removeParams, null);
                // The first selected row is the template for all replacement rows.
                Map<String, Object> task = (Map<String, Object>) page.getData().get(0);
                // 将主键置空，避免主键冲突
                task.put(model.getColumnByPurpose(PurposeEnum.PRIMARY).getColumnAlias(), null);
                String assignAlias = model.getColumnByPurpose(PurposeEnum.ASSIGNEE).getColumnAlias();
                // 参与者为空，新建一条无办理人的任务
                if (updateTaskUserDto.getUsers() == null || updateTaskUserDto.getUsers().size() == 0) {
                    // No participants: one unassigned row replaces the old one and count goes up
                    // by 1.
                    task.put(assignAlias, null);
                    task.put("tfModelId", resource.getModel().getTfModelId());
                    nodeBusinessService.invoke(resource.getInsert().getNodeName(), task, null);
                    count++;
                } else {
                    // 参与者不为空，为每个参与者新建一个任务
                    List<Map<String, Object>> tasks = new ArrayList<>();
                    for (WorkflowUserDto user : updateTaskUserDto.getUsers()) {
                        // Each participant gets its own copy from HussarUtils.clone, so setting
                        // one assignee doesn't change the others.
                        Map<String, Object> clone = (Map<String, Object>) HussarUtils.clone(task);
                        clone.put(assignAlias, user.getUserId());
                        tasks.add(clone);
                    }
                    Map<String, Object> batchParams = new HashMap<>();
                    // The batch action takes rows as a JSON string under importList rather than as
                    // a list object.
                    batchParams.put("importList", JSON.toJSONString(tasks));
                    batchParams.put("tfModelId", resource.getModel().getTfModelId());
                    nodeBusinessService.invoke(resource.getSaveBatch().getNodeName(), batchParams, null);
                    // Example: task t1 with 2 users adds 2 and task t2 with no users adds 1,
                    // giving a return of 3.
                    count += updateTaskUserDto.getUsers().size();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return count;
    }

    /**
     * 删除任务
     *
     * @param deletedTaskInfoDtos 待删除的任务信息
     * @return true表示成功，false表示失败
     */
    @Override
    public boolean deleteTaskInfo(List<DeletedTaskInfoDto> deletedTaskInfoDtos) {
        // A null or empty list returns false without any removal.
        if (HussarUtils.isEmpty(deletedTaskInfoDtos)) {
            return false;
        }
        // 获取方法资源删除方法
        Resource resource = getMethod(deletedTaskInfoDtos.get(0).getProcessKey(), deletedTaskInfoDtos.get(0).getFormId(), TASK);
        if (HussarUtils.isEmpty(resource)) {
            return false;
        }
        // Remove action shared by all items; its whereList supplies both the task-id and
        // business-id aliases.
        NodeBusiness remove = resource.getRemove();
        // 根据taskId或者businessId删除
        for (DeletedTaskInfoDto deletedTaskInfoDto : deletedTaskInfoDtos) {
            // Each item is removed by its own call, so its condition does not overwrite another's.
            Map<String, Object> params = new HashMap<>();
            // taskId数量大于0，按taskId删除
            if (deletedTaskInfoDto.getTaskIdList() != null && deletedTaskInfoDto.getTaskIdList().size() > 0) {
                // A non-empty taskIdList wins: rows are removed by those task ids and
                // businessIdList is ignored for that item.
                ModelColumnDto columnByPurpose = resource.getModel().getColumnByPurpose(PurposeEnum.TASK_ID);
                String taskIdCondition = getConditionAlias(remove, columnByPurpose.getColumnId(), PurposeEnum.TASK_ID);
                params.put(taskIdCondition, deletedTaskInfoDto.getTaskIdList());
            } else {
                // 数量为0，按businessId删除
                ModelColumnDto columnByPurpose = resource.getModel().getColumnByPurpose(PurposeEnum.FOREIGN);
                // With no task ids the item removes by its businessIdList under the FOREIGN alias,
                // clearing every task row of those business records.
                String businessIdCondition = getConditionAlias(remove, columnByPurpose.getColumnId(), PurposeEnum.FOREIGN);
                params.put(businessIdCondition, deletedTaskInfoDto.getBusinessIdList());
            }
            params.put("tfModelId", resource.getModel().getTfModelId());
            try {
                // One remove call per item; an exception stops the loop and leaves earlier
                // removals in place.
                nodeBusinessService.invoke(remove.getNodeName(), params, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    /**
     * 插件资源
     */
    private static class Resource {
        /**
         * 资源对应的模型
         */
        private ModelTableMappingDTO model;
        /**
         * 资源对应的方法容器
         * 0: 修改
         * 1: 添加
         * 2: 列表查询
         * 3: 删除
         * 4: 批量添加
         */
        private NodeBusiness[] methods;

        /**
         * All five slots start null; which ones get filled depends on how the resource was built,
         * and validation checks them afterwards.
         */
        public Resource(ModelTableMappingDTO model) {
            this.model = model;
            methods = new NodeBusiness[5];
        }

        /**
         * Each append overwrites its slot, so when several actions qualify for one slot the last
         * appended wins.
         */
        public void appendUpdate(NodeBusiness method) {
            methods[0] = method;
        }

        public NodeBusiness getUpdate() {
            return methods[0];
        }

        /**
         * Slot 1 holds the single-row insert used by addTaskInfo, completeTask and updateTaskUser.
         */
        public void appendInsert(NodeBusiness method) {
            methods[1] = method;
        }

        public NodeBusiness getInsert() {
            return methods[1];
        }

        /**
         * Slot 2 holds the list query used to fetch a task row by task id.
         */
        public void appendSelectList(NodeBusiness method) {
            methods[2] = method;
        }

        public NodeBusiness getSelectList() {
            return methods[2];
        }

        /**
         * Slot 3 holds the remove action used to delete task rows by task or business ids.
         */
        public void appendRemove(NodeBusiness method) {
            methods[3] = method;
        }

        public NodeBusiness getRemove() {
            return methods[3];
        }

        /**
         * Slot 4 holds the batch write that takes an importList JSON string.
         */
        public void appendSaveBatch(NodeBusiness method) {
            methods[4] = method;
        }

        public NodeBusiness getSaveBatch() {
            return methods[4];
        }

        public ModelTableMappingDTO getModel() {
            return model;
        }

        public void setModel(ModelTableMappingDTO model) {
            this.model = model;
        }

        /**
         * Returns the live array; validateTaskResource walks it to find empty slots.
         */
        public NodeBusiness[] getMethods() {
            return methods;
        }

        public void setMethods(NodeBusiness[] methods) {
            this.methods = methods;
        }

    }

    /**
     * 获取插件资源
     *
     * @param processKey    流程key
     * @param formId        表单ID
     * @param type          获取的资源类型，task（流程部分资源）或者business（业务部分资源）
     * @return              资源对象
     */
    private Resource getMethod(String processKey, String formId, String type) {
        // type is TASK or BUSINESS; null comes back when neither lookup produced a map.
        Map<String, Resource> methodsByProcessKey = getMethodsByProcessKeyOrFormId(processKey, formId);
        return methodsByProcessKey == null ? null : methodsByProcessKey.get(type);
    }

    /**
     * 根据流程key或表单ID获取插件资源
     *
     * @param processKey    流程key
     * @param formId        表单ID
     * @return              资源对象
     */
    private Map<String, Resource> getMethodsByProcessKeyOrFormId(String processKey, String formId) {
        // The form-id lookup runs first; a null or empty result falls back to the process-key
        // lookup. A validation exception from the form-id path is thrown and skips the fallback.
        Map<String, Resource> methodsMap = getMethodsByTfModelId(formId);
        if (HussarUtils.isNotEmpty(methodsMap)) {
            return methodsMap;
        }
        return getMethodsByProcessKey(processKey);
    }

    private Map<String, Resource> getMethodsByTfModelId(String tfModelId) {
        // A blank form id is logged and gives null, which makes the caller try the process key
        // instead.
        if (HussarUtils.isBlank(tfModelId)) {
            logger.error("workFlow recall error : tfModelId: is blank");
            return null;
        }
        // 由表单唯一标识拼接出流程表模型唯一标识
        String processTfModelId = "process_task_info_" + tfModelId;
        ModelTableMappingDTO task = enginePluginModelApp.getModelTableMapping(processTfModelId);
        // 判断获取的模型是否为空或者没有从表
        if (task == null || HussarUtils.isEmpty(task.getSlaveTables())) {
            logger.error("workFlow recall error : not found task or business table for tfModelId: {}", tfModelId);
            return null;
        }
        // The first slave table is the business table; its tfModelId is overwritten with the form
        // id, so business invokes carry the form id while task invokes carry the task model's own
        // id.
        ModelTableMappingDTO business = task.getSlaveTables().get(0);
        business.setTfModelId(tfModelId);
        // 构造资源
        Resource taskResource = new Resource(task);
        Resource businessResource = new Resource(business);
        Map<String, Resource> map = new HashMap<>();
        map.put(TASK, taskResource);
        map.put(BUSINESS, businessResource);
        // Task actions come from ApiActionFactory by strings made of "POST.", the single node type
        // value and an operation name; remove uses the literal "delete". The task resource gets
        // slots 1 to 4 and the business resource only the update slot.
        taskResource.appendInsert(ApiActionFactory.getDynamicApiAction("POST." + NodeTypeEnum.SINGLE.getValue() + NodeOperationEnum.SAVE.getValue()));
        taskResource.appendSelectList(ApiActionFactory.getDynamicApiAction("POST." + NodeTypeEnum.SINGLE.getValue() + NodeOperationEnum.SELECTLIST.getValue()));
        taskResource.appendRemove(ApiActionFactory.getDynamicApiAction("POST." + NodeTypeEnum.SINGLE.getValue() + "delete"));
        taskResource.appendSaveBatch(ApiActionFactory.getDynamicApiAction("POST." + NodeTypeEnum.SINGLE.getValue() + NodeOperationEnum.SAVEORUPDATEBATCH.getValue()));
        businessResource.appendUpdate(ApiActionFactory.getDynamicApiAction("POST." + NodeTypeEnum.SINGLE.getValue() + NodeOperationEnum.UPDATE.getValue()));
        // The task resource passes because slot 0 (update) is exempt from the check; a missing
        // action throws instead of returning null.
        validateTaskResource(taskResource);
        validateBusinessResource(businessResource);
        return map;
    }

    /**
     * 获取插件资源（根据processKey->模型->资源）
     *
     * @param processKey    流程key
     * @return              流程和业务资源Map
     */
    private Map<String, Resource> getMethodsByProcessKey(String processKey) {
        // A blank process key is logged and gives null, so callers return false or 0.
        if (HussarUtils.isBlank(processKey)) {
            logger.error("workFlow recall error : processKey: is blank");
            return null;
        }
        // 查询节点资源
        List<NodeBusiness> nodeBusinessList = nodeBusinessService.list(Wrappers.<NodeBusiness>lambdaQuery()
                .eq(NodeBusiness::getBusinessCode, processKey));
        // No node actions registered under this business code means no resource can be built.
        if (HussarUtils.isEmpty(nodeBusinessList)) {
            return null;
        }
        // A set removes duplicate model ids so each model is loaded once.
        Set<Long> modelIds = nodeBusinessList.stream().map(NodeBusiness::getModelId).collect(Collectors.toSet());
        ModelTableMappingDTO task = null, business = null;
        // 获取模型
        for (Long modelId : modelIds) {
            ModelTableMappingDTO modelTableMapping = enginePluginModelApp.getModelTableMapping(modelId);
            // A model whose parent path is "0" is the task table and its first slave the business
            // table; if several models qualify, the last one scanned wins.
            if ("0".equals(modelTableMapping.getParentPath())) {
                task = modelTableMapping;
                List<ModelTableMappingDTO> slaveTables = modelTableMapping.getSlaveTables();
                if (HussarUtils.isNotEmpty(slaveTables)) {
                    business = slaveTables.get(0);
                }
            }
        }
        // Both tables are required; a missing one is logged and gives null rather than a
        // half-filled map.
        if (task == null || business == null) {
            logger.error("workFlow recall error : not found task or business table for processKey: {}", processKey);
            return null;
        }
        Resource taskResource = new Resource(task);
        Resource businessResource = new Resource(business);
        Map<String, Resource> resourceMap = new HashMap<>();
        resourceMap.put(TASK, taskResource);
        resourceMap.put(BUSINESS, businessResource);
        // 填入到对应的方法容器中
        for (NodeBusiness item : nodeBusinessList) {
            // 是否为更新
            if (NodeOperationEnum.SAVEORUPDATE.getValue().equals(item.getActionName())
                    || NodeOperationEnum.UPDATE.getValue().equals(item.getActionName())) {
                // SAVEORUPDATE counts as both update and insert, so one such action can fill slot
                // 0 and slot 1. Actions are matched by comparing their modelId with each model's
                // relatedId.
                if (item.getModelId().equals(task.getRelatedId())) {
                    taskResource.appendUpdate(item);
                } else if (item.getModelId().equals(business.getRelatedId())) {
                    businessResource.appendUpdate(item);
                }
            }
            // 是否为新增
            if (NodeOperationEnum.SAVEORUPDATE.getValue().equals(item.getActionName())
                    || NodeOperationEnum.SAVE.getValue().equals(item.getActionName())) {
                // An action whose modelId matches neither model's relatedId is ignored.
                if (item.getModelId().equals(task.getRelatedId())) {
                    taskResource.appendInsert(item);
                } else if (item.getModelId().equals(business.getRelatedId())) {
                    businessResource.appendInsert(item);
                }
            }
            // 是否为查询列表
            if (NodeOperationEnum.SELECTLIST.getValue().equals(item.getActionName())) {
                if (item.getModelId().equals(task.getRelatedId())) {
                    taskResource.appendSelectList(item);
                } else if (item.getModelId().equals(business.getRelatedId())) {
                    businessResource.appendSelectList(item);
                }
            }
            // 是否为删除
            if (NodeOperationEnum.REMOVE.getValue().equals(item.getActionName())) {
                if (item.getModelId().equals(task.getRelatedId())) {
                    taskResource.appendRemove(item);
                } else if (item.getModelId().equals(business.getRelatedId())) {
                    businessResource.appendRemove(item);
                }
            }
            // 是否为批量添加
            if (NodeOperationEnum.SAVEORUPDATEBATCH.getValue().equals(item.getActionName())) {
                if (item.getModelId().equals(task.getRelatedId())) {
                    taskResource.appendSaveBatch(item);
                } else if (item.getModelId().equals(business.getRelatedId())) {
                    businessResource.appendSaveBatch(item);
                }
            }
        }
        // Both checks throw RuntimeException, so an incomplete registration fails the callback
        // instead of yielding false.
        validateTaskResource(taskResource);
        validateBusinessResource(businessResource);
        return resourceMap;
    }

    /**
     * 任务资源校验
     *
     * @param resource      待校验的资源
     */
    private void validateTaskResource(Resource resource) {
        // Every task slot except index 0 (update) must be filled: insert, select list, remove and
        // batch save.
        for (int i = 0; i < resource.getMethods().length; i++) {
            if (resource.getMethods()[i] == null && i != 0) {
                throw new RuntimeException(" workFlow recall error : not found method for task table");
            }
        }
    }

    /**
     * 业务资源校验
     *
     * @param resource      待校验的资源
     */
    private void validateBusinessResource(Resource resource) {
        // The business side needs only its update action; other business slots may stay null.
        if (resource.getUpdate() == null) {
            throw new RuntimeException(" workFlow recall error : not found update method for business table");
        }
    }

    /**
     * 流程节点变动混合情况
     * 更新业务数据，删除变动前的任务，再新建或完成任务
     *
     * @param processChangeDto 参数
     * @return bool值 true 成功，false 失败
     */
    @Override
    public boolean processChange(ProcessChangeDto processChangeDto) {
        // processInfoDto is dereferenced directly, so it must be present in the change DTO.
        ProcessInfoDto processInfoDto = processChangeDto.getProcessInfoDto();
        Map<String, Resource> methodsByProcessKey = getMethodsByProcessKeyOrFormId(processInfoDto.getProcessKey(), processInfoDto.getFormId());
        // Resolution failure returns false before any write.
        if (HussarUtils.isEmpty(methodsByProcessKey)) {
            return false;
        }
        Resource businessResource = methodsByProcessKey.get(BUSINESS);
        if (businessResource == null) {
            return false;
        }
        Map<String, Object> bpmMap = BeanUtil.beanToMap(processInfoDto);
        ModelTableMappingDTO model = businessResource.getModel();
        // Mapped business fields plus node info and the where condition are written in one update.
        Map<String, Object> modelMap = businessMap2ModelMap(bpmMap, model);
        // 拼接节点信息
        String[] processNodeInfoArr = analyzeProcessNode(processInfoDto.getProcessNodeList());
        // PROCESS_NODE is required as in changeProcessNode; PROCESS_NODE_KEY is written only if
        // its column exists.
        modelMap.put(model.getColumnByPurpose(PurposeEnum.PROCESS_NODE).getColumnAlias(), processNodeInfoArr[0]);
        // processNodeKey可能为空
        ModelColumnDto processNodeKeyColumn = model.getColumnByPurpose(PurposeEnum.PROCESS_NODE_KEY);
        if (HussarUtils.isNotEmpty(processNodeKeyColumn)) {
            modelMap.put(processNodeKeyColumn.getColumnAlias(), processNodeInfoArr[1]);
        }
        // 加入where条件，将主键值加入条件中
        String businessIdCondition = getConditionAlias(businessResource.getUpdate(), model.getColumnByPurpose(PurposeEnum.PRIMARY).getColumnId(), PurposeEnum.PRIMARY);
        modelMap.put(businessIdCondition, processInfoDto.getBusinessId());
        modelMap.put("tfModelId", model.getTfModelId());
        // 在参数中加入noSecurityLevelWhere，更新时不附加安全级别条件
        modelMap.put("noSecurityLevelWhere", true);
        try {
            // The business row is updated before any task row changes; a failure here throws
            // before tasks are touched.
            nodeBusinessService.invoke(businessResource.getUpdate().getNodeName(), modelMap, null);
            modelMap.remove("noSecurityLevelWhere");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // 更新原任务：先删掉原任务，再新建任务。
        Resource taskResource = methodsByProcessKey.get(TASK);
        // 合并变动的任务
        List<TaskInfoDto> updateTaskInfoDtoList = processChangeDto.getUpdateTaskInfoDto();
        // Updated tasks are added to the caller's remove list and then to its add list, so each is
        // deleted by id and written again. Example: remove [t1], update [t2], add [t3] deletes
        // [t1, t2] and then writes [t3, t2].
        processChangeDto.getRemoveTaskInfoDto().addAll(updateTaskInfoDtoList);
        // Deletion runs before the batch write so re-created rows are not removed by the same task
        // ids.
        deleteTaskInfoList(processChangeDto.getRemoveTaskInfoDto(), taskResource);
        processChangeDto.getTaskInfoDto().addAll(updateTaskInfoDtoList);
        addAndCompleteTaskInfo(processChangeDto.getTaskInfoDto(), taskResource);
        return true;
    }

    /**
     * 新建任务或者完成任务（需要完成的任务）
     *
     * @param taskInfoDtoList   新建任务或完成任务
     * @param taskResource      目标资源
     * @return 写入的任务数量
     */
    private Integer addAndCompleteTaskInfo(List<TaskInfoDto> taskInfoDtoList, Resource taskResource) {
        // An empty list returns 0 and skips the batch call.
        if (HussarUtils.isEmpty(taskInfoDtoList)) {
            return 0;
        }
        if (HussarUtils.isEmpty(taskResource)) {
            return 0;
        }
        // 收集任务后批量写入
        List<Map<String, Object>> tasks = new ArrayList<>();
        ModelTableMappingDTO model = taskResource.getModel();
        // All rows are collected first and written in one batch call at the end.
        for (TaskInfoDto taskInfoDto : taskInfoDtoList) {
            Map<String, Object> bpmMap = BeanUtil.beanToMap(taskInfoDto);
            Map<String, Object> modelMap = taskMap2ModelMap(bpmMap, model);
            modelMap.put(model.getColumnByPurpose(PurposeEnum.TASK_DEFINITION_KEY).getColumnAlias(), taskInfoDto.getTaskDefinitionKey());
            modelMap.put(model.getColumnByPurpose(PurposeEnum.TASK_DEFINITION_NAME).getColumnAlias(), taskInfoDto.getTaskDefinitionName());
            // 该任务尚未完成，则新建
            if (HussarUtils.isEmpty(taskInfoDto.getEndTime())) {
                if (HussarUtils.isEmpty(taskInfoDto.getUsers())) {
                    // 无参与者，新建一条任务
                    tasks.add(modelMap);
                } else {
                    // 为每个参与者各新建一条任务
                    for (WorkflowUserDto user : taskInfoDto.getUsers()) {
                        // The copy constructor gives each participant its own map; the column
                        // values inside are shared, not copied.
                        Map<String, Object> newModelMap = new HashMap<>(modelMap);
                        newModelMap.put(model.getColumnByPurpose(PurposeEnum.ASSIGNEE).getColumnAlias(), user.getUserId());
                        tasks.add(newModelMap);
                    }
                }
            } else {
                // 任务已完成，写入完成信息
                modelMap.put(model.getColumnByPurpose(PurposeEnum.END_TIME).getColumnAlias(), taskInfoDto.getEndTime());
                modelMap.put(model.getColumnByPurpose(PurposeEnum.TASK_TYPE).getColumnAlias(), taskInfoDto.getTaskType());
                modelMap.put(model.getColumnByPurpose(PurposeEnum.TASK_STATE).getColumnAlias(), taskInfoDto.getTaskState());
                modelMap.put(model.getColumnByPurpose(PurposeEnum.ASSIGNEE).getColumnAlias(), taskInfoDto.getAssignee());
                tasks.add(modelMap);
            }
        }
        Map<String, Object> batchParams = new HashMap<>();
        batchParams.put("importList", JSON.toJSONString(tasks));
        batchParams.put("tfModelId", taskResource.getModel().getTfModelId());
        // Unlike the other invokes, this call is not wrapped in a try/catch.
        nodeBusinessService.invoke(taskResource.getSaveBatch().getNodeName(), batchParams, null);
        // Returns rows written. Example: an open task with 2 users plus a finished task gives 3.
        return tasks.size();
    }

    /**
     * 删除任务列表
     *
     * @param taskInfoDtoList       任务列表
     * @param taskResource          删除任务的资源
     */
    private void deleteTaskInfoList(List<TaskInfoDto> taskInfoDtoList, Resource taskResource) {
        // An empty list does nothing and makes no call.
        if (HussarUtils.isEmpty(taskInfoDtoList)) {
            return;
        }
        NodeBusiness remove = taskResource.getRemove();
        Map<String, Object> params = new HashMap<>();
        // 根据taskId删除
        ModelColumnDto columnByPurpose = taskResource.getModel().getColumnByPurpose(PurposeEnum.TASK_ID);
        String taskIdCondition = getConditionAlias(remove, columnByPurpose.getColumnId(), PurposeEnum.TASK_ID);
        // Task ids from every DTO go into one list bound to the remove action's TASK_ID alias, so
        // a single call deletes them all.
        params.put(taskIdCondition, taskInfoDtoList.stream().map(TaskInfoDto::getTaskId).collect(Collectors.toList()));
        params.put("tfModelId", taskResource.getModel().getTfModelId());
        try {
            nodeBusinessService.invoke(remove.getNodeName(), params, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 批量变动，逐个更新业务数据后批量新建或完成任务
     *
     * @param processChangeListDto 变动参数列表
     * @return true变动成功，false变动失败
     */
    @Override
    public boolean processChangeList(ProcessChangeListDto processChangeListDto) {
        // One resolution serves the whole batch, using the list-level process key and form id.
        Map<String, Resource> methodsByProcessKey = getMethodsByProcessKeyOrFormId(processChangeListDto.getProcessKey(), processChangeListDto.getFormId());
        if (HussarUtils.isEmpty(methodsByProcessKey)) {
            return false;
        }
        Resource businessResource = methodsByProcessKey.get(BUSINESS);
        if (businessResource == null) {
            return false;
        }
        ModelTableMappingDTO model = businessResource.getModel();
        // 加入where条件，将主键值加入条件中
        String businessIdCondition = getConditionAlias(businessResource.getUpdate(), model.getColumnByPurpose(PurposeEnum.PRIMARY).getColumnId(),
                PurposeEnum.PRIMARY);
        List<ProcessInfoDto> processInfoDtoList = processChangeListDto.getProcessInfoDto();
        // Each business row is updated by its own call; an exception stops the loop and leaves
        // earlier rows updated.
        for (ProcessInfoDto processInfoDto : processInfoDtoList) {
            Map<String, Object> bpmMap = BeanUtil.beanToMap(processInfoDto);
            Map<String, Object> modelMap = businessMap2ModelMap(bpmMap, model);
            // 拼接节点信息
            String[] processNodeInfoArr = analyzeProcessNode(processInfoDto.getProcessNodeList());
            modelMap.put(model.getColumnByPurpose(PurposeEnum.PROCESS_NODE).getColumnAlias(), processNodeInfoArr[0]);
            // processNodeKey可能为空
            ModelColumnDto processNodeKeyColumn = model.getColumnByPurpose(PurposeEnum.PROCESS_NODE_KEY);
            if (HussarUtils.isNotEmpty(processNodeKeyColumn)) {
                modelMap.put(processNodeKeyColumn.getColumnAlias(), processNodeInfoArr[1]);
            }
            // Each pass binds this item's business id, so every update targets only its own row.
            modelMap.put(businessIdCondition, processInfoDto.getBusinessId());
            modelMap.put("tfModelId", model.getTfModelId());
            // 在参数中加入noSecurityLevelWhere，更新时不附加安全级别条件
            modelMap.put("noSecurityLevelWhere", true);
            try {
                nodeBusinessService.invoke(businessResource.getUpdate().getNodeName(), modelMap, null);
                modelMap.remove("noSecurityLevelWhere");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // No task rows are deleted here, unlike processChange; the task list is only added or
        // completed in one batch.
        Resource taskResource = methodsByProcessKey.get(TASK);
        addAndCompleteTaskInfo(processChangeListDto.getTaskInfoDto(), taskResource);
        return true;
    }

}

package com.garnedor.hussar.workflow.manage.engine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskAssigneeDto;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskRejectDto;
import com.garnedor.hussar.workflow.engine.bpm.engine.dto.TaskRevokeDto;
import com.garnedor.hussar.workflow.engine.bpm.engine.model.ProcessNode;
import com.garnedor.hussar.workflow.engine.bpm.taskmanage.dto.CompleteTaskDto;
import com.garnedor.hussar.workflow.engine.response.BpmResponseResult;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/*
 * Stand-in for the host: a plain workflow engine, not the real one. It keeps process definitions (ordered nodes),
 * instances and tasks in memory for the run, walks the nodes (next node from the bpm_next_node variable, else the
 * next in order; assignees from the appointed map, else the node's own), answers from that state, logs each call
 * and reports each change to every TaskModelService bean. No BPMN, no persistence, no scheduler.
 */
@Component
public class MemoryProcessEngine {

    private static final Logger LOG = LoggerFactory.getLogger(MemoryProcessEngine.class);

    static final String OPEN = "0";
    static final String DONE = "1";
    static final String RUNNING = "1";
    static final String ENDED = "2";
    static final String NORMAL = "normal";
    static final String ASSIST = "assist";

    private final ApplicationContext context;
    private final Map<String, Definition> definitions = new LinkedHashMap<>();
    private final List<Instance> instances = new ArrayList<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final AtomicLong sequence = new AtomicLong();

    public MemoryProcessEngine(ApplicationContext context) {
        this.context = context;
    }

    /**
     * Definitions: [{key, formId?, nodes: [{id, name, assignees: [..], multiInstance?}]}].
     */
    public void load(JSONArray processes) {
        for (int i = 0; i < processes.size(); i++) {
            Definition definition = processes.getJSONObject(i).toJavaObject(Definition.class);
            definitions.put(definition.key, definition);
        }
    }

    /** Engine failures: an unsuccessful answer with this message. */
    static class EngineError extends RuntimeException {
        EngineError(String message) {
            super(message);
        }
    }

    public static class Definition {
        public String key;
        public String formId;
        public List<NodeDef> nodes = new ArrayList<>();

        NodeDef node(String id) {
            return nodes.stream().filter(n -> n.id.equals(id)).findFirst().orElseThrow(() -> new EngineError("节点不存在: " + id));
        }

        NodeDef after(String id) {
            int index = nodes.indexOf(node(id));
            return index + 1 < nodes.size() ? nodes.get(index + 1) : null;
        }
    }

    public static class NodeDef {
        public String id;
        public String name;
        public List<String> assignees = new ArrayList<>();
        public boolean multiInstance;
    }

    public static class Instance {
        public String id;
        public Definition definition;
        public String businessKey;
        public String starter;
        public String state = RUNNING;
        public String startTime;
        public String finishTime;
        public String title;
        public String detail;
        public Map<String, Object> variables = new LinkedHashMap<>();
    }

    public static class Task {
        public String id;
        public Instance instance;
        public NodeDef node;
        public List<String> assignees;
        public String state = OPEN;
        public String type = NORMAL;
        public String createTime;
        public String endTime;
        public String completedBy;
        public String comment;
        public String prevTaskId;
        public List<String> nextTaskIds = new ArrayList<>();
        public String parentTaskId;
        public boolean disabled;
        /** The node that rejected into this task, and whether a plain completion goes back there. */
        public String rejectNode;
        public boolean submitToRejectNode;
    }

    /** What one operation changed, for the callback. */
    static class Change {
        final Instance instance;
        final List<Task> added = new ArrayList<>();
        final List<Task> finished = new ArrayList<>();
        final List<Task> removed = new ArrayList<>();

        Change(Instance instance) {
            this.instance = instance;
        }
    }

    // ---------------------------------------------------------------- reading the state

    public List<Instance> getInstances() {
        return instances;
    }

    public Task getTask(String taskId) {
        return tasks.get(taskId);
    }

    public List<Task> openTasks(Instance instance) {
        return tasks.values().stream().filter(t -> t.instance == instance && OPEN.equals(t.state)).collect(Collectors.toList());
    }

    /** The running instance of a business key, else its latest one, else null. */
    public Instance instanceOf(String businessKey) {
        Instance latest = null;
        for (Instance instance : instances) {
            if (instance.businessKey.equals(businessKey)) {
                latest = instance;
                if (RUNNING.equals(instance.state)) {
                    return instance;
                }
            }
        }
        return latest;
    }

    /** Whether a process runs for the business key. */
    boolean running(String businessKey) {
        Instance instance = instanceOf(businessKey);
        return instance != null && RUNNING.equals(instance.state);
    }

    // ---------------------------------------------------------------- operations

    /**
     * Runs an operation: its result, or an unsuccessful answer with the engine's message; each call is logged.
     */
    synchronized BpmResponseResult call(String operation, Object received, Supplier<JSONArray> body) {
        LOG.info("workflow {} received {}", operation, JSON.toJSONString(received));
        try {
            return BpmResponseResult.success(body.get());
        } catch (EngineError e) {
            LOG.info("workflow {} refused: {}", operation, e.getMessage());
            return BpmResponseResult.fail(e.getMessage());
        }
    }

    /**
     * A new instance at the first node, with an open task for the starting user.
     */
    Task start(String processKey, String businessKey, String userId, String title, String detail, Map<String, Object> variables) {
        Definition definition = definitions.get(processKey);
        if (definition == null) {
            throw new EngineError("流程定义不存在: " + processKey);
        }
        if (HussarUtils.isBlank(businessKey)) {
            throw new EngineError("业务主键不能为空");
        }
        if (running(businessKey)) {
            throw new EngineError("业务数据已有运行中的流程: " + businessKey);
        }
        Instance instance = new Instance();
        instance.id = "P" + sequence.incrementAndGet();
        instance.definition = definition;
        instance.businessKey = businessKey;
        instance.starter = userId;
        instance.startTime = now();
        instance.title = title;
        instance.detail = detail;
        if (variables != null) {
            instance.variables.putAll(variables);
        }
        instances.add(instance);
        return newTask(instance, definition.nodes.get(0), Collections.singletonList(userId), null);
    }

    /**
     * Forgets an instance that was started in a call that then failed.
     */
    void discard(Instance instance) {
        instances.remove(instance);
        tasks.values().removeIf(t -> t.instance == instance);
    }

    JSONArray reportStart(Task task) {
        report(service -> service.changeProcessInfo(processInfo(task.instance)));
        report(service -> service.changeProcessNode(nodeInfo(task.instance)));
        report(service -> service.addTaskInfo(taskInfo(task)));
        return result(task);
    }

    /**
     * Closes an open task and opens the next node(s): the rejecting node on a leap (or when the reject asked
     * for it), else the bpm_next_node variable (comma-separated), else the next in order; the process ends after
     * the last node. Assignees: the appointed map for the node, else static_appoint_assignee, else the node's own.
     */
    Change complete(String taskId, String userId, Map<String, Object> variables, String comment,
                    Map<String, List<String>> appointAssignee, Boolean auditAuthority, Boolean leap) {
        Task task = open(taskId);
        if (task.disabled) {
            throw new EngineError("主办任务已禁用，请等待协办完成");
        }
        audit(task, userId, auditAuthority);
        Instance instance = task.instance;
        String next = variables == null ? null : HussarUtils.toStr(variables.get("bpm_next_node"));
        List<NodeDef> nextNodes = new ArrayList<>();
        if (task.rejectNode != null && (Boolean.TRUE.equals(leap) || task.submitToRejectNode)) {
            nextNodes.add(instance.definition.node(task.rejectNode));
        } else if (HussarUtils.isNotBlank(next)) {
            for (String id : next.split(",")) {
                nextNodes.add(instance.definition.node(id.trim()));
            }
        } else if (instance.definition.after(task.node.id) != null) {
            nextNodes.add(instance.definition.after(task.node.id));
        }
        if (variables != null) {
            instance.variables.putAll(variables);
        }
        Change change = new Change(instance);
        close(task, userId, comment, change);
        Map<String, List<String>> appointed = appointAssignee == null ? Collections.emptyMap() : appointAssignee;
        for (NodeDef node : nextNodes) {
            List<String> assignees = appointed.get(node.id);
            if (HussarUtils.isEmpty(assignees)) {
                assignees = appointed.get("static_appoint_assignee");
            }
            change.added.add(newTask(instance, node, HussarUtils.isEmpty(assignees) ? node.assignees : assignees, task));
        }
        endIfDone(instance);
        return change;
    }

    /**
     * Rejects an open task: to the first node (its starter), to the previous task's node (its completer), or to
     * an already passed node (its last completer). The new task remembers the rejecting node.
     */
    Change reject(String mode, String taskId, String userId, String comment, Boolean auditAuthority,
                  String backActivityId, Map<String, Object> variable) {
        Task task = open(taskId);
        audit(task, userId, auditAuthority);
        Instance instance = task.instance;
        NodeDef target;
        String assignee;
        if ("first".equals(mode)) {
            target = instance.definition.nodes.get(0);
            assignee = instance.starter;
        } else {
            Task back = null;
            if ("last".equals(mode)) {
                back = task.prevTaskId == null ? null : tasks.get(task.prevTaskId);
                if (back == null) {
                    throw new EngineError("当前节点为第一个节点，不能驳回");
                }
            } else {
                for (Task passed : tasks.values()) {
                    if (passed.instance == instance && DONE.equals(passed.state) && passed.node.id.equals(backActivityId)) {
                        back = passed;
                    }
                }
                if (back == null) {
                    throw new EngineError("驳回节点不存在或未经过: " + backActivityId);
                }
            }
            target = back.node;
            assignee = back.completedBy;
        }
        Change change = new Change(instance);
        close(task, userId, comment, change);
        Task rejected = newTask(instance, target, Collections.singletonList(assignee), task);
        rejected.rejectNode = task.node.id;
        rejected.submitToRejectNode = variable != null && HussarUtils.toBoolean(variable.get("submitToRejectNode"));
        change.added.add(rejected);
        return change;
    }

    /**
     * Whether a completed task can be revoked: the process runs and every task it opened is still open and
     * untouched.
     */
    boolean canRevoke(Task task) {
        return DONE.equals(task.state) && RUNNING.equals(task.instance.state) && !task.nextTaskIds.isEmpty()
                && task.nextTaskIds.stream().map(tasks::get).allMatch(next -> next != null && OPEN.equals(next.state) && next.nextTaskIds.isEmpty());
    }

    /**
     * Undoes the completion of a historic task: its successors are removed and the user gets the task again.
     */
    Change revoke(String historicTaskId, String userId, String comment) {
        Task task = tasks.get(historicTaskId);
        if (task == null || !canRevoke(task)) {
            throw new EngineError("当前任务不能撤回");
        }
        if (!task.completedBy.equals(userId)) {
            throw new EngineError("只能撤回本人办理的任务");
        }
        Change change = new Change(task.instance);
        for (String nextId : task.nextTaskIds) {
            change.removed.add(tasks.remove(nextId));
        }
        task.nextTaskIds.clear();
        Task again = newTask(task.instance, task.node, Collections.singletonList(userId), tasks.get(task.prevTaskId));
        again.comment = comment;
        change.added.add(again);
        return change;
    }

    /**
     * Closes an open task and opens the target nodes, assignees from the assignee map (comma-separated), else
     * the given assignees, else the node's own.
     */
    Change jump(String taskId, String userId, List<String> targets, Map<String, String> assigneeMap, String assignees,
                String comment, Boolean auditAuthority) {
        Task task = open(taskId);
        audit(task, userId, auditAuthority);
        if (HussarUtils.isEmpty(targets)) {
            throw new EngineError("跳转节点不能为空");
        }
        List<NodeDef> nodes = targets.stream().map(task.instance.definition::node).collect(Collectors.toList());
        Change change = new Change(task.instance);
        close(task, userId, comment, change);
        for (NodeDef node : nodes) {
            String chosen = assigneeMap == null ? null : assigneeMap.get(node.id);
            chosen = HussarUtils.isNotBlank(chosen) ? chosen : assignees;
            change.added.add(newTask(task.instance, node, HussarUtils.isNotBlank(chosen) ? split(chosen) : node.assignees, task));
        }
        endIfDone(task.instance);
        return change;
    }

    /**
     * Changes the assignees of an open task and reports its new users.
     */
    JSONArray reassign(String taskId, Consumer<Task> change) {
        Task task = open(taskId);
        List<String> before = new ArrayList<>(task.assignees);
        change.accept(task);
        if (task.assignees.isEmpty()) {
            task.assignees = before;
            throw new EngineError("任务至少保留一位办理人");
        }
        UpdateTaskUserDto update = new UpdateTaskUserDto();
        update.setProcessKey(task.instance.definition.key);
        update.setFormId(task.instance.definition.formId);
        update.setTaskId(task.id);
        update.setUsers(users(task.assignees));
        report(service -> service.updateTaskUser(Collections.singletonList(update)));
        return result(task);
    }

    void multiInstance(Task task) {
        if (!task.node.multiInstance) {
            throw new EngineError("当前节点不是多实例节点");
        }
    }

    /**
     * Ends the process of an open task: its open tasks are completed by the user.
     */
    JSONArray end(String taskId, String userId, String comment) {
        Task task = open(taskId);
        Instance instance = task.instance;
        Change change = new Change(instance);
        for (Task other : openTasks(instance)) {
            close(other, userId, comment, change);
        }
        instance.state = ENDED;
        instance.finishTime = now();
        report(service -> service.completeTask(change.finished.stream().map(this::completeInfo).collect(Collectors.toList())));
        report(service -> service.changeProcessInfo(processInfo(instance)));
        report(service -> service.changeProcessNode(nodeInfo(instance)));
        return result(task);
    }

    /**
     * An assist task at the main task's node for the given users; disableOriginalTask 1 holds the main task
     * until every assist task is done.
     */
    JSONArray createAssist(String taskId, String userIds, String comment, Integer disableOriginalTask) {
        Task main = open(taskId);
        if (HussarUtils.isBlank(userIds)) {
            throw new EngineError("协办人员不能为空");
        }
        Task assist = newTask(main.instance, main.node, split(userIds), null);
        assist.type = ASSIST;
        assist.parentTaskId = main.id;
        assist.comment = comment;
        main.disabled = Integer.valueOf(1).equals(disableOriginalTask);
        report(service -> service.addTaskInfo(taskInfo(assist)));
        return result(assist);
    }

    /**
     * Completes an assist task, named by its id or by its main task's id and the user.
     */
    JSONArray completeAssist(String taskId, String userId, String comment) {
        Task assist = tasks.values().stream().filter(t -> ASSIST.equals(t.type) && OPEN.equals(t.state)
                        && (t.id.equals(taskId) || t.parentTaskId.equals(taskId) && (userId == null || t.assignees.contains(userId))))
                .findFirst().orElseThrow(() -> new EngineError("未找到协办任务: " + taskId));
        Change change = new Change(assist.instance);
        close(assist, userId == null ? assist.assignees.get(0) : userId, comment, change);
        Task main = tasks.get(assist.parentTaskId);
        if (tasks.values().stream().noneMatch(t -> ASSIST.equals(t.type) && OPEN.equals(t.state) && main.id.equals(t.parentTaskId))) {
            main.disabled = false;
        }
        report(service -> service.completeTask(Collections.singletonList(completeInfo(assist))));
        return result(assist);
    }

    /**
     * The node after a task's node (or after the first node of the definition), or the given node, with its
     * assignees.
     */
    JSONArray nextAssignee(String processKey, String taskId, String nodeId) {
        Definition definition;
        String from;
        if (HussarUtils.isNotBlank(taskId)) {
            Task task = tasks.get(taskId);
            if (task == null) {
                throw new EngineError("任务不存在: " + taskId);
            }
            definition = task.instance.definition;
            from = task.node.id;
        } else {
            definition = definitions.get(processKey);
            if (definition == null) {
                throw new EngineError("流程定义不存在: " + processKey);
            }
            from = definition.nodes.get(0).id;
        }
        NodeDef node = HussarUtils.isNotBlank(nodeId) ? definition.node(nodeId) : definition.after(from);
        JSONArray result = new JSONArray();
        if (node != null) {
            JSONObject item = new JSONObject(new LinkedHashMap<>());
            item.put("nodeId", node.id);
            item.put("nodeName", node.name);
            item.put("assignees", node.assignees);
            result.add(item);
        }
        return result;
    }

    /**
     * 0: no instance for the key; 1: it still stands at its first node; 2: it has moved on.
     */
    String deleteState(String businessKey) {
        Instance instance = instanceOf(businessKey);
        if (instance == null) {
            return "0";
        }
        String first = instance.definition.nodes.get(0).id;
        boolean atFirst = RUNNING.equals(instance.state) && openTasks(instance).stream().allMatch(t -> t.node.id.equals(first));
        return atFirst ? "1" : "2";
    }

    ApiResponse<JSONObject> editAuthority(String businessKey) {
        LOG.info("workflow validateEditAuthority received {}", businessKey);
        Instance instance = instanceOf(businessKey);
        JSONObject authority = new JSONObject(new LinkedHashMap<>());
        authority.put("businessId", businessKey);
        authority.put("editable", !"2".equals(deleteState(businessKey)));
        authority.put("nodes", instance == null ? new ArrayList<>()
                : openTasks(instance).stream().map(t -> t.node.id).distinct().collect(Collectors.toList()));
        return ApiResponse.success(authority);
    }

    /**
     * Removes every instance of the keys with its tasks and reports the deleted tasks and processes.
     */
    JSONArray delete(List<String> businessKeys) {
        if (businessKeys.isEmpty() || businessKeys.stream().anyMatch(HussarUtils::isBlank)) {
            throw new EngineError("业务主键不能为空");
        }
        JSONArray deleted = new JSONArray();
        for (String businessKey : businessKeys) {
            List<Instance> removed = instances.stream().filter(i -> i.businessKey.equals(businessKey)).collect(Collectors.toList());
            for (Instance instance : removed) {
                discard(instance);
                DeletedTaskInfoDto taskInfo = new DeletedTaskInfoDto();
                taskInfo.setProcessKey(instance.definition.key);
                taskInfo.setFormId(instance.definition.formId);
                taskInfo.setBusinessIdList(Collections.singletonList(businessKey));
                DeletedProcessInfoDto processInfo = new DeletedProcessInfoDto();
                processInfo.setBusinessId(businessKey);
                processInfo.setProcessKey(instance.definition.key);
                processInfo.setFormId(instance.definition.formId);
                processInfo.setProcessInstanceId(instance.id);
                report(service -> service.deleteTaskInfo(Collections.singletonList(taskInfo)));
                report(service -> service.deleteProcess(Collections.singletonList(processInfo)));
                deleted.add(instance.id);
            }
        }
        return deleted;
    }

    // ---------------------------------------------------------------- the task API (StandardTaskEngineApiService)

    public BpmResponseResult completeTask(CompleteTaskDto dto) {
        return call("completeTask", dto, () -> reportChange(complete(dto.getTaskId(), dto.getUserId(), dto.getVariables(),
                dto.getComment(), dto.getAppointAssignee(), dto.getIsAuditAuthority(), dto.getIsLeap())));
    }

    public BpmResponseResult revokeTask(TaskRevokeDto dto) {
        return call("revokeTask", dto, () -> reportChange(revoke(dto.getHistoricTaskId(), dto.getUserId(), dto.getComment())));
    }

    /**
     * @param mode first, last or any (to dto.backActivityId)
     */
    public BpmResponseResult reject(String mode, TaskRejectDto dto) {
        return call("reject " + mode, dto, () -> reportChange(reject(mode, dto.getTaskId(), dto.getUserId(), dto.getComment(),
                dto.getAuditAuthority(), dto.getBackActivityId(), dto.getVariable())));
    }

    /**
     * Adds or removes the comma-separated assignees of an open multi-instance task.
     */
    public BpmResponseResult multiInstanceAssignee(TaskAssigneeDto dto, boolean add) {
        return call(add ? "multiInstanceAddAssignee" : "multiInstanceDelAssignee", dto, () -> reassign(dto.getTaskId(), task -> {
            multiInstance(task);
            List<String> users = split(HussarUtils.toStr(dto.getAssignees(), ""));
            if (add) {
                users.stream().filter(u -> !task.assignees.contains(u)).forEach(task.assignees::add);
            } else {
                task.assignees.removeAll(users);
            }
        }));
    }

    // ---------------------------------------------------------------- reporting

    JSONArray reportChange(Change change) {
        ProcessChangeDto dto = new ProcessChangeDto();
        dto.setProcessInfoDto(processInfo(change.instance));
        change.added.forEach(t -> dto.getTaskInfoDto().add(taskInfo(t)));
        change.finished.forEach(t -> dto.getUpdateTaskInfoDto().add(taskInfo(t)));
        change.removed.forEach(t -> dto.getRemoveTaskInfoDto().add(taskInfo(t)));
        report(service -> service.processChange(dto));
        return result(change.added.toArray(new Task[0]));
    }

    void reportChangeList(List<Change> changes) {
        ProcessChangeListDto dto = new ProcessChangeListDto();
        dto.setProcessKey(changes.get(0).instance.definition.key);
        dto.setFormId(changes.get(0).instance.definition.formId);
        for (Change change : changes) {
            dto.getProcessInfoDto().add(processInfo(change.instance));
            change.finished.forEach(t -> dto.getTaskInfoDto().add(taskInfo(t)));
            change.added.forEach(t -> dto.getTaskInfoDto().add(taskInfo(t)));
        }
        report(service -> service.processChangeList(dto));
    }

    private void report(Consumer<TaskModelService> call) {
        context.getBeansOfType(TaskModelService.class).values().forEach(call);
    }

    ProcessInfoDto processInfo(Instance instance) {
        ProcessInfoDto info = new ProcessInfoDto();
        info.setBusinessId(instance.businessKey);
        info.setProcessKey(instance.definition.key);
        info.setProcessState(instance.state);
        info.setProcessInstanceId(instance.id);
        info.setStartTime(instance.startTime);
        info.setFinishTime(instance.finishTime);
        info.setFormId(instance.definition.formId);
        List<ProcessNode> nodes = new ArrayList<>();
        openTasks(instance).stream().filter(t -> NORMAL.equals(t.type)).map(t -> t.node).distinct().forEach(node -> {
            ProcessNode processNode = new ProcessNode();
            processNode.setTaskDefinitionKey(node.id);
            processNode.setTaskDefinitionName(node.name);
            nodes.add(processNode);
        });
        info.setProcessNodeList(nodes);
        return info;
    }

    ProcessNodeInfoDto nodeInfo(Instance instance) {
        ProcessNodeInfoDto info = new ProcessNodeInfoDto();
        info.setBusinessId(instance.businessKey);
        info.setProcessKey(instance.definition.key);
        info.setFormId(instance.definition.formId);
        info.setProcessNodeList(processInfo(instance).getProcessNodeList());
        return info;
    }

    TaskInfoDto taskInfo(Task task) {
        TaskInfoDto info = new TaskInfoDto();
        info.setBusinessId(task.instance.businessKey);
        info.setProcessKey(task.instance.definition.key);
        info.setProcessInstanceId(task.instance.id);
        info.setTaskId(task.id);
        info.setTaskDefinitionKey(task.node.id);
        info.setTaskDefinitionName(task.node.name);
        info.setFormId(task.instance.definition.formId);
        info.setStartTime(task.instance.startTime);
        info.setCreateTime(task.createTime);
        info.setTaskState(task.state);
        info.setTaskType(task.type);
        if (DONE.equals(task.state)) {
            info.setEndTime(task.endTime);
            info.setAssignee(task.completedBy);
        } else {
            info.setUsers(users(task.assignees));
        }
        return info;
    }

    CompleteTaskInfoDto completeInfo(Task task) {
        CompleteTaskInfoDto info = new CompleteTaskInfoDto();
        info.setProcessKey(task.instance.definition.key);
        info.setFormId(task.instance.definition.formId);
        info.setTaskId(task.id);
        info.setEndTime(task.endTime);
        info.setTaskType(task.type);
        info.setTaskState(task.state);
        info.setAssignee(task.completedBy);
        return info;
    }

    // ---------------------------------------------------------------- helpers

    private Task newTask(Instance instance, NodeDef node, List<String> assignees, Task previous) {
        Task task = new Task();
        task.id = "T" + sequence.incrementAndGet();
        task.instance = instance;
        task.node = node;
        task.assignees = new ArrayList<>(assignees);
        task.createTime = now();
        if (previous != null) {
            task.prevTaskId = previous.id;
            previous.nextTaskIds.add(task.id);
        }
        tasks.put(task.id, task);
        return task;
    }

    private Task open(String taskId) {
        Task task = taskId == null ? null : tasks.get(taskId);
        if (task == null || !OPEN.equals(task.state)) {
            throw new EngineError("任务不存在或已办结: " + taskId);
        }
        return task;
    }

    private void audit(Task task, String userId, Boolean auditAuthority) {
        if (Boolean.TRUE.equals(auditAuthority) && !task.assignees.contains(userId)) {
            throw new EngineError("当前用户不是该任务的办理人: " + userId);
        }
    }

    private void close(Task task, String userId, String comment, Change change) {
        task.state = DONE;
        task.completedBy = userId;
        task.comment = comment;
        task.endTime = now();
        change.finished.add(task);
    }

    private void endIfDone(Instance instance) {
        if (openTasks(instance).isEmpty()) {
            instance.state = ENDED;
            instance.finishTime = now();
        }
    }

    static List<String> split(String users) {
        return Arrays.stream(users.split(",")).map(String::trim).filter(u -> !u.isEmpty()).collect(Collectors.toList());
    }

    private static List<WorkflowUserDto> users(List<String> userIds) {
        return userIds.stream().map(id -> {
            WorkflowUserDto user = new WorkflowUserDto();
            user.setUserId(id);
            return user;
        }).collect(Collectors.toList());
    }

    static JSONArray result(Task... opened) {
        JSONArray result = new JSONArray();
        for (Task task : opened) {
            JSONObject item = new JSONObject(new LinkedHashMap<>());
            item.put("processInstanceId", task.instance.id);
            item.put("taskId", task.id);
            item.put("taskDefinitionKey", task.node.id);
            item.put("assignees", task.assignees);
            result.add(item);
        }
        return result;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}

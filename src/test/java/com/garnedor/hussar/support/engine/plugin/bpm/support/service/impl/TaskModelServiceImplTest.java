/*
 * Drives the workflow callback service against the host's sample data. Task rows are written,
 * reassigned, completed and deleted either in the per-form table process_task_info_<formId> or,
 * when only a process key is given, in that process's own task table, and each call's count or
 * flag is checked. The expected row texts pair the task definition key 'n' with the user id and
 * the task state set by the DTOs. Other tests cover the node-path text and process state written
 * to the form row, and a processChange that removes updated tasks before writing them again. The
 * last test builds hosts from a trimmed setup file to check the errors raised when a process lacks
 * its routes.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.host.Host;
import com.garnedor.hussar.support.engine.plugin.bpm.HostSupport;
import com.garnedor.hussar.workflow.engine.bpm.engine.model.ProcessNode;
import com.garnedor.hussar.workflow.task.model.dto.CompleteTaskInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.DeletedTaskInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.ProcessChangeDto;
import com.garnedor.hussar.workflow.task.model.dto.ProcessInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.ProcessNodeInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.TaskInfoDto;
import com.garnedor.hussar.workflow.task.model.dto.UpdateTaskUserDto;
import com.garnedor.hussar.workflow.task.model.dto.WorkflowUserDto;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The workflow callback: resources by form id or by process key, their validation, the process node text, the counts.
 */
class TaskModelServiceImplTest extends HostSupport {

    /**
     * Takes the callback bean from the host that HostSupport sets up.
     */
    private TaskModelServiceImpl callback() {
        return host.getBean(TaskModelServiceImpl.class);
    }

    private static List<WorkflowUserDto> users(String... ids) {
        return Arrays.stream(ids).map(id -> {
            WorkflowUserDto user = new WorkflowUserDto();
            user.setUserId(id);
            return user;
        }).collect(Collectors.toList());
    }

    /**
     * Every task uses business id 9 and node n/N, so rows are read back by "9"; each user id
     * becomes one WorkflowUserDto.
     */
    private static TaskInfoDto task(String formId, String processKey, String taskId, String... users) {
        TaskInfoDto task = new TaskInfoDto();
        task.setFormId(formId);
        task.setProcessKey(processKey);
        task.setBusinessId("9");
        task.setTaskId(taskId);
        task.setTaskDefinitionKey("n");
        task.setTaskDefinitionName("N");
        task.setUsers(users(users));
        return task;
    }

    /**
     * The name is the key in upper case, so the assertions can tell the name path from the key
     * path.
     */
    private static ProcessNode node(String key, ProcessNode... children) {
        ProcessNode node = new ProcessNode();
        node.setTaskDefinitionKey(key);
        node.setTaskDefinitionName(key.toUpperCase());
        node.setChildrenList(Arrays.asList(children));
        return node;
    }

    @Test
    void tasksAreWrittenByFormIdOrByProcessKeyAndCounted() {
        // Three users give three rows, one per user, and the returned count matches.
        assertEquals(3, callback().addTaskInfo(task("form_leave", null, "T1", "1", "2", "3")));
        assertEquals(Arrays.asList("n 1 null", "n 2 null", "n 3 null"), taskRows("process_task_info_form_leave", "9"));
        // A task with no users still writes one row, with a null user.
        assertEquals(1, callback().addTaskInfo(task(null, "purchase", "T2")));
        assertEquals(Collections.singletonList("n null null"), taskRows("purchase_task", "9"));
        // A process key with no resources writes nothing and returns 0, and a null task also
        // returns 0.
        assertEquals(0, callback().addTaskInfo(task(null, "unknown", "T3", "1")));
        assertEquals(0, callback().addTaskInfo(null));

        UpdateTaskUserDto update = new UpdateTaskUserDto();
        update.setFormId("form_leave");
        update.setTaskId("T1");
        update.setUsers(users("7", "8"));
        UpdateTaskUserDto unassigned = new UpdateTaskUserDto();
        unassigned.setProcessKey("purchase");
        unassigned.setTaskId("T2");
        // The new users 7 and 8 replace the rows for users 1, 2 and 3, and the count is the number
        // of new rows.
        assertEquals(2, callback().updateTaskUser(Collections.singletonList(update)));
        assertEquals(Arrays.asList("n 7 null", "n 8 null"), taskRows("process_task_info_form_leave", "9"));
        // With no users given, the purchase task still counts one row.
        assertEquals(1, callback().updateTaskUser(Collections.singletonList(unassigned)));
        assertEquals(0, callback().updateTaskUser(Collections.emptyList()));

        CompleteTaskInfoDto complete = new CompleteTaskInfoDto();
        complete.setFormId("form_leave");
        complete.setTaskId("T1");
        complete.setAssignee("8");
        complete.setTaskState("1");
        CompleteTaskInfoDto missing = new CompleteTaskInfoDto();
        missing.setFormId("form_leave");
        missing.setTaskId("T404");
        // The unknown task T404 does not fail the batch. Completing T1 leaves a single row that
        // holds assignee 8 and state 1.
        assertTrue(callback().completeTask(Arrays.asList(missing, complete)));
        assertEquals(Collections.singletonList("n 8 1"), taskRows("process_task_info_form_leave", "9"));

        DeletedTaskInfoDto byTask = new DeletedTaskInfoDto();
        byTask.setFormId("form_leave");
        byTask.setTaskIdList(Collections.singletonList("T1"));
        // Form tasks are deleted by task id and process tasks by business id; both calls return
        // true, and null returns false.
        assertTrue(callback().deleteTaskInfo(Collections.singletonList(byTask)));
        assertTrue(taskRows("process_task_info_form_leave", "9").isEmpty());
        DeletedTaskInfoDto byBusiness = new DeletedTaskInfoDto();
        byBusiness.setProcessKey("purchase");
        byBusiness.setBusinessIdList(Collections.singletonList("9"));
        assertTrue(callback().deleteTaskInfo(Collections.singletonList(byBusiness)));
        assertTrue(taskRows("purchase_task", "9").isEmpty());
        assertFalse(callback().deleteTaskInfo(null));
    }

    @Test
    void processNodeTextJoinsNodesAndTheirChildren() throws Throwable {
        // submitLeave, from HostSupport, creates a form_leave record and returns the key that the
        // form row is looked up by.
        String key = submitLeave("a");
        ProcessNodeInfoDto info = new ProcessNodeInfoDto();
        info.setFormId("form_leave");
        info.setBusinessId(key);
        // Children are joined with 、 inside parentheses after their parent, and top-level nodes
        // are joined with -, so a(b,c) then d gives "a(b、c)-d".
        info.setProcessNodeList(Arrays.asList(node("a", node("b"), node("c")), node("d")));
        assertTrue(callback().changeProcessNode(info));
        assertEquals(Arrays.asList("A(B、C)-D", "a(b、c)-d"), Arrays.asList(row("form_leave", key).get("process_node"),
                row("form_leave", key).get("process_node_key")));
        // A null node list writes empty text and still reports success.
        info.setProcessNodeList(null);
        assertTrue(callback().changeProcessNode(info));
        assertEquals("", row("form_leave", key).get("process_node"));
        assertFalse(callback().changeProcessNode(null));

        ProcessInfoDto process = new ProcessInfoDto();
        process.setFormId("form_leave");
        process.setBusinessId(key);
        process.setProcessState("9");
        process.setFinishTime("t");
        // processState and finishTime are copied into the form row; without a formId the call
        // returns false.
        assertTrue(callback().changeProcessInfo(process));
        assertEquals(Arrays.asList("9", "t"), Arrays.asList(row("form_leave", key).get("process_state"), row("form_leave", key).get("finish_time")));
        process.setFormId(null);
        assertFalse(callback().changeProcessInfo(process));
    }

    @Test
    void processChangeRewritesUpdatedTasksAfterRemovingThem() {
        // Seeds T1 with user 1 so that the change has a row to replace.
        callback().addTaskInfo(task("form_leave", null, "T1", "1"));
        ProcessChangeDto change = new ProcessChangeDto();
        ProcessInfoDto process = new ProcessInfoDto();
        process.setFormId("form_leave");
        process.setBusinessId("9");
        change.setProcessInfoDto(process);
        TaskInfoDto done = task("form_leave", null, "T1");
        done.setEndTime("t");
        done.setAssignee("1");
        done.setTaskState("1");
        // The updated T1 is removed and written again as one row with assignee 1 and state 1, then
        // T2's two users are added, giving three rows.
        change.getUpdateTaskInfoDto().add(done);
        change.getTaskInfoDto().add(task("form_leave", null, "T2", "2", "3"));
        assertTrue(callback().processChange(change));
        assertEquals(Arrays.asList("n 1 1", "n 2 null", "n 3 null"), taskRows("process_task_info_form_leave", "9"));
    }

    @Test
    void deleteTaskInfoRemovesTheTasksOfEveryItem() {
        callback().addTaskInfo(task("form_leave", null, "T1", "1"));
        callback().addTaskInfo(task("form_leave", null, "T2", "2"));
        // Two items, each naming one task; both tables must end empty, so each item in the list is
        // applied.
        List<DeletedTaskInfoDto> deletes = Arrays.asList(new DeletedTaskInfoDto(), new DeletedTaskInfoDto());
        for (int i = 0; i < deletes.size(); i++) {
            deletes.get(i).setFormId("form_leave");
            deletes.get(i).setTaskIdList(Collections.singletonList("T" + (i + 1)));
        }
        assertTrue(callback().deleteTaskInfo(deletes));
        assertTrue(taskRows("process_task_info_form_leave", "9").isEmpty());
    }

    @Test
    void missingRoutesOrNodeRecordsAreReportedWhenResourcesAreFound() throws Throwable {
        // The path is relative to the working directory, so the test must run from the project
        // root.
        JSONObject setup = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/sample-setup.json")), "UTF-8"));
        // Without the purchase_task_remove route, addTaskInfo for the purchase process fails with
        // the task-table message.
        setup.getJSONArray("nodes").removeIf(node -> "purchase_task_remove".equals(((JSONObject) node).getString("nodeName")));
        // try-with-resources closes each partial host before the next one is built.
        try (Host partial = new Host(setup.toJSONString())) {
            TaskModelServiceImpl callback = partial.getBean(TaskModelServiceImpl.class);
            assertEquals(" workFlow recall error : not found method for task table",
                    assertThrows(RuntimeException.class, () -> callback.addTaskInfo(task(null, "purchase", "T1"))).getMessage());
        }
        // Replaces every route with four generic actions for purchase, after which the error moves
        // on to the missing update route for the business table.
        setup.getJSONArray("nodes").clear();
        for (String action : Arrays.asList("save", "selectList", "remove", "saveOrUpdateBatch")) {
            setup.getJSONArray("nodes").add(JSON.parseObject("{nodeName:'" + action + "',actionName:'" + action
                    + "',modelId:11,businessCode:'purchase',jsonParams:{whereList:[]}}"));
        }
        try (Host partial = new Host(setup.toJSONString())) {
            assertEquals(" workFlow recall error : not found update method for business table", assertThrows(RuntimeException.class,
                    () -> partial.getBean(TaskModelServiceImpl.class).addTaskInfo(task(null, "purchase", "T1"))).getMessage());
        }
    }
}

/*
 * Exercises each workflow job of the plug-in end to end, sending requests through HostSupport's
 * route or service helpers into the started host. Results are checked in three places: the
 * in-memory engine's instances and tasks, the stored form rows, and the task-info rows. Most tests
 * start from submitLeave, which leaves a leave form open at approve for user 2. The leave process
 * runs draft, approve, confirm. Task-info rows are compared as "node assignee state" strings
 * ordered by task id then assignee, where state 1 marks a closed task and 0 an open one.
 */
package com.garnedor.hussar.support.engine.plugin.bpm;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.common.base.R;
import com.garnedor.hussar.support.engine.api.factory.ApiActionFactory;
import com.garnedor.hussar.support.engine.core.vo.PageVo;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow.SingleBpmDelete;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow.SingleBpmSelectList;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow.SingleFlowFormSubmit;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl.MultiBpmServiceImpl;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl.MultiMsBpmServiceImpl;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl.SingleBpmServiceImpl;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl.TaskModelServiceImpl;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.solidorg.MuliBpmGainDataGhServiceImpl;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.solidorg.MultiMsBpmGainDataGhServiceImpl;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.solidorg.SingleBpmGainDataGhServiceImpl;
import com.garnedor.hussar.workflow.manage.engine.MemoryProcessEngine;
import com.garnedor.hussar.workflow.task.model.service.TaskModelService;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One test a job of the plug-in, each served the host's way through the plug-in's own classes.
 */
class JobsTest extends HostSupport {

    /**
     * Task-info model of the leave form, read by taskRows.
     */
    private static final String TASKS = "process_task_info_form_leave";

    @Test
    void loadRegistersServicesBuildersRoutesAndCallback() {
        // Starting the host alone must do four things: register the three service beans and the
        // three GainDataGh beans, map route keys to the plug-in's action classes, and install
        // TaskModelServiceImpl as the TaskModelService.
        assertNotNull(host.getBean(SingleBpmServiceImpl.class));
        assertNotNull(host.getBean(MultiBpmServiceImpl.class));
        assertNotNull(host.getBean(MultiMsBpmServiceImpl.class));
        assertNotNull(host.getBean(SingleBpmGainDataGhServiceImpl.class));
        assertNotNull(host.getBean(MuliBpmGainDataGhServiceImpl.class));
        assertNotNull(host.getBean(MultiMsBpmGainDataGhServiceImpl.class));
        assertInstanceOf(SingleFlowFormSubmit.class, ApiActionFactory.getApiAction("POST.singleflow/flowFormSubmit"));
        assertInstanceOf(SingleBpmSelectList.class, ApiActionFactory.getApiAction("POST.single/selectList"));
        assertInstanceOf(SingleBpmDelete.class, ApiActionFactory.getApiAction("POST.single/delete"));
        assertInstanceOf(TaskModelServiceImpl.class, host.getBean(TaskModelService.class));
    }

    @Test
    void submitStartsWithRulesAndSelectionThenCompletes() throws Throwable {
        // flowSelect picks confirm as the next node, passing over approve. participantSelect '5,6'
        // gives it two assignees, with one task-info row each.
        String key = String.valueOf(ok(route(1, "form_leave", "flowFormSubmit", "{processDefinitionKey:'leave',flowSelect:'confirm',"
                + "participantSelect:'5,6',formData:{title:'年假',days:3,security_level:'2'}}")));
        MemoryProcessEngine.Instance instance = engine.instanceOf(key);
        // Title, detail and the security_level variable are derived from the form data: title 年假
        // and days 3 produce the title and the two-line detail shown.
        assertEquals("请假: 年假 (3天)", instance.title);
        assertEquals("标题: 年假\n天数: 3", instance.detail);
        assertEquals("2", instance.variables.get("security_level"));
        assertEquals(Arrays.asList("5", "6"), task(key).assignees);
        // The form row records the new node's display name in process_node.
        assertEquals("人事确认", row("form_leave", key).get("process_node"));
        assertEquals(Arrays.asList("draft 1 1", "confirm 5 0", "confirm 6 0"), taskRows(TASKS, key));

        // User 5 completes confirm while changing days to 4. The row is saved and the instance
        // state becomes 2, the same state endProcess leaves.
        ok(route(5, "form_leave", "flowFormSubmit", "{taskId:'" + openTask(key) + "',formData:{id:" + key + ",days:4}}"));
        assertEquals(4, row("form_leave", key).get("days"));
        assertEquals("2", instance.state);

        // The expense submit also stores the detail rows, each linked to the new form key through
        // parent_id.
        String ms = String.valueOf(ok(service(1, "form_expense", "multiBpm_flowSubmit", "MSFLOW",
                "{processDefinitionKey:'expense',formData:{title:'差旅',expense_item:[{amount:10}]}}")));
        assertEquals(ms, String.valueOf(rows("expense_item").get(0).get("parent_id")));
        assertEquals(Collections.singletonList("draft 1 1"), taskRows("process_task_info_form_expense", ms).subList(0, 1));
        // For the project model the nesting goes one level deeper. project_item rows point at
        // their project_stage row, and this process opens at approve.
        String mss = String.valueOf(ok(service(1, "form_project", "multiMsBpm_flowSubmit", "MULTI_MSFLOW",
                "{processDefinitionKey:'project',formData:{title:'P',project_stage:[{stage:'s1',project_item:[{item:'i1'}]}]}}")));
        assertEquals(rows("project_stage").get(0).get("id"), rows("project_item").get(0).get("parent_id"));
        assertEquals("approve", task(mss).node.id);
    }

    @Test
    void submitRejectLeapsBackToTheRejectingNode() throws Throwable {
        String key = submitLeave("a");
        // User 2 completes approve, then user 3 at confirm rejects straight back to draft.
        ok(route(2, "form_leave", "flowFormSubmit", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}"));
        ok(route(3, "form_leave", "anyNodeReject", "{taskId:'" + openTask(key) + "',rejectNode:'draft',formData:{id:" + key + "}}"));
        assertEquals("draft", task(key).node.id);
        // flowSubmitReject from draft returns directly to confirm, the node that rejected, without
        // passing approve again.
        ok(route(1, "form_leave", "flowSubmitReject", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}"));
        assertEquals("confirm", task(key).node.id);
    }

    @Test
    void saveStartStartsOnlyWhenNoProcessRuns() throws Throwable {
        // A save with no id creates the row and starts the process, which stops at draft.
        String key = String.valueOf(ok(service(1, "form_leave", "singleBpm_flowFormSaveStart", "SINGLEFLOW",
                "{processDefinitionKey:'leave',formData:{title:'草稿'}}")));
        assertEquals("draft", task(key).node.id);
        // A second save with that id only updates the title. The engine still holds a single
        // instance.
        ok(service(1, "form_leave", "singleBpm_flowFormSaveStart", "SINGLEFLOW",
                "{processDefinitionKey:'leave',formData:{id:" + key + ",title:'改'}}"));
        assertEquals(1, engine.getInstances().size());
        assertEquals("改", row("form_leave", key).get("title"));

        // The expense model behaves the same way.
        String ms = String.valueOf(ok(service(1, "form_expense", "multiBpm_flowFormSaveStart", "MSFLOW",
                "{processDefinitionKey:'expense',formData:{title:'x'}}")));
        assertEquals("draft", task(ms).node.id);
    }

    @Test
    void recallUndoesTheCompletionAfterSaving() throws Throwable {
        String key = submitLeave("a");
        String first = engine.instanceOf(key).id;
        // The draft task that submitLeave completed is found as the open task's prevTaskId.
        String draftTask = engine.getTask(openTask(key)).prevTaskId;
        // With isSubmit true, days 9 is saved first, then draft reopens for user 1 within the
        // first instance, so the process is not restarted. The approve row disappears and a new
        // open draft row is added.
        ok(route(1, "form_leave", "flowFormRecall", "{taskId:'" + draftTask + "',isSubmit:true,formData:{id:" + key + ",days:9}}"));
        assertEquals("draft", task(key).node.id);
        assertEquals(Collections.singletonList("1"), task(key).assignees);
        assertEquals(first, engine.instanceOf(key).id);
        assertEquals(9, row("form_leave", key).get("days"));
        assertEquals(Arrays.asList("draft 1 1", "draft 1 0"), taskRows(TASKS, key));
    }

    @Test
    void rejectsGoToPreviousAnyFirstOrTypedNode() throws Throwable {
        // Starting at confirm, held by user 3: prevNodeReject goes back one node to approve for
        // user 2, then initialNodeReject goes to draft for user 1.
        String key = submitLeave("a");
        ok(route(2, "form_leave", "flowFormSubmit", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}"));
        ok(route(3, "form_leave", "prevNodeReject", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}"));
        assertEquals(Arrays.asList("approve", "2"), Arrays.asList(task(key).node.id, task(key).assignees.get(0)));
        ok(route(2, "form_leave", "initialNodeReject", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}"));
        assertEquals(Arrays.asList("draft", "1"), Arrays.asList(task(key).node.id, task(key).assignees.get(0)));
        ok(route(1, "form_leave", "flowFormSubmit", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}"));
        ok(route(2, "form_leave", "flowFormSubmit", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}"));
        // After resubmitting through approve, anyNodeReject names approve explicitly as its
        // target.
        ok(route(3, "form_leave", "anyNodeReject", "{taskId:'" + openTask(key) + "',rejectNode:'approve',formData:{id:" + key + "}}"));
        assertEquals("approve", task(key).node.id);
        // freeReject with type initial reaches draft like initialNodeReject, and process_node
        // returns to draft's display name.
        ok(service(2, "form_leave", "singleBpm_freeReject", "SINGLEFLOW",
                "{taskId:'" + openTask(key) + "',type:'initial',formData:{id:" + key + "}}"));
        assertEquals("draft", task(key).node.id);
        assertEquals("起草", row("form_leave", key).get("process_node"));
    }

    @Test
    void deletesRemoveFormsWithTheirProcesses() throws Throwable {
        String a = submitLeave("a");
        String b = submitLeave("b");
        // flowDelete removes the row, the instance and its task-info rows. flowFlagDelete keeps
        // the row with _deleted true but still removes the instance.
        ok(service(1, "form_leave", "singleBpm_flowDelete", "SINGLEFLOW", "{id:'" + a + "'}"));
        assertNull(row("form_leave", a));
        assertNull(engine.instanceOf(a));
        assertTrue(taskRows(TASKS, a).isEmpty());
        ok(service(1, "form_leave", "singleBpm_flowFlagDelete", "SINGLEFLOW", "{id:'" + b + "'}"));
        assertEquals(true, row("form_leave", b).get("_deleted"));
        assertNull(engine.instanceOf(b));

        // The unstarted variants act on forms that flowFormSaveStart left at draft.
        // flowDeleteUnStart returns the deleted id.
        String c = String.valueOf(ok(service(1, "form_leave", "singleBpm_flowFormSaveStart", "SINGLEFLOW", "{processDefinitionKey:'leave',formData:{title:'c'}}")));
        assertEquals(c, ok(service(1, "form_leave", "singleBpm_flowDeleteUnStart", "SINGLEFLOW", "{id:'" + c + "'}")));
        assertNull(row("form_leave", c));
        String d = String.valueOf(ok(service(1, "form_leave", "singleBpm_flowFormSaveStart", "SINGLEFLOW", "{processDefinitionKey:'leave',formData:{title:'d'}}")));
        ok(service(1, "form_leave", "singleBpm_flowFlagDeleteUnStart", "SINGLEFLOW", "{id:'" + d + "'}"));
        assertEquals(true, row("form_leave", d).get("_deleted"));

        String e = submitLeave("e");
        String f = submitLeave("f");
        // Batch ids arrive here as one comma-separated string, while the expense flag batch below
        // takes a JSON array.
        ok(service(1, "form_leave", "singleBpm_flowDeleteBatch", "SINGLEFLOW", "{ids:'" + e + "," + f + "'}"));
        assertTrue(engine.getInstances().isEmpty());
        // This passes whether the batch removed e and f or flagged them, as long as no leave row
        // without _deleted remains.
        assertTrue(rows("form_leave").stream().allMatch(r -> r.containsKey("_deleted")));

        String m = String.valueOf(ok(service(1, "form_expense", "multiBpm_flowSubmit", "MSFLOW",
                "{processDefinitionKey:'expense',formData:{title:'m',expense_item:[{amount:1}]}}")));
        ok(service(1, "form_expense", "multiBpm_flowFlagDeleteBatch", "MSFLOW", "{ids:['" + m + "']}"));
        assertEquals(true, row("form_expense", m).get("_deleted"));
        assertTrue(engine.getInstances().isEmpty());
    }

    @Test
    void tableUpdateTellsWhetherTheRowIsEditable() throws Throwable {
        String key = submitLeave("a");
        // A row whose process has moved past the start reports editable false. The id 999, with no
        // row or process, reports true.
        JSONObject moved = (JSONObject) ok(service(1, "form_leave", "singleBpm_flowTableUpdate", "SINGLEFLOW", "{updateRowId:'" + key + "'}"));
        assertEquals(false, moved.get("editable"));
        JSONObject fresh = (JSONObject) ok(service(1, "form_expense", "multiBpm_flowTableUpdate", "MSFLOW", "{updateRowId:'999'}"));
        assertEquals(true, fresh.get("editable"));
    }

    @Test
    void entrustGivesTheTaskToAnotherUser() throws Throwable {
        String key = submitLeave("a");
        // User 2 hands approve to user 7. The assignee list becomes 7 alone, and the approve row
        // shows 7 in place of 2 with no extra row.
        ok(route(2, "form_leave", "taskEntrust", "{taskId:'" + openTask(key) + "',consignorSelect:'7',comment:'出差'}"));
        assertEquals(Collections.singletonList("7"), task(key).assignees);
        assertEquals(Arrays.asList("draft 1 1", "approve 7 0"), taskRows(TASKS, key));
    }

    @Test
    void endProcessEndsItAndClosesItsTasks() throws Throwable {
        String key = submitLeave("a");
        // Ending from approve sets state 2 on both the instance and the form, empties process_node
        // and closes the approve row.
        ok(service(2, "form_leave", "singleBpm_endProcess", "SINGLEFLOW", "{taskId:'" + openTask(key) + "',comment:'终止'}"));
        assertEquals("2", engine.instanceOf(key).state);
        assertEquals("2", row("form_leave", key).get("process_state"));
        assertEquals("", row("form_leave", key).get("process_node"));
        assertEquals(Arrays.asList("draft 1 1", "approve 2 1"), taskRows(TASKS, key));
    }

    @Test
    void queryNextAssigneeNamesTheNextNodeAndItsUsers() throws Throwable {
        String key = submitLeave("a");
        // From the approve task, the next node is confirm with assignee 3.
        JSONArray next = (JSONArray) ok(service(2, "form_leave", "singleBpm_queryNextAssignee", "SINGLEFLOW", "{taskId:'" + openTask(key) + "'}"));
        assertEquals("confirm", next.getJSONObject(0).get("nodeId"));
        assertEquals(Collections.singletonList("3"), next.getJSONObject(0).get("assignees"));
        // Given only a process key and nodeId draft, with no task, the first entry names draft
        // itself.
        JSONArray named = (JSONArray) ok(service(2, "form_expense", "multiBpm_queryNextAssignee", "MSFLOW", "{processDefinitionKey:'expense',nodeId:'draft'}"));
        assertEquals("draft", named.getJSONObject(0).get("nodeId"));
    }

    @Test
    void freeJumpOpensTheChosenNodes() throws Throwable {
        String key = submitLeave("a");
        // activityId picks the target node and assigneeMap maps node id to user, so confirm opens
        // for user 8 and the form stores confirm in process_node_key.
        ok(route(2, "form_leave", "freeJump", "{taskId:'" + openTask(key) + "',activityId:'confirm',assigneeMap:{confirm:'8'}}"));
        assertEquals(Arrays.asList("confirm", "8"), Arrays.asList(task(key).node.id, task(key).assignees.get(0)));
        assertEquals("confirm", row("form_leave", key).get("process_node_key"));
    }

    @Test
    void addOrDelAssigneeChangesAMultiInstanceTask() throws Throwable {
        String key = submitLeave("a");
        ok(route(2, "form_leave", "flowFormSubmit", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}"));
        // At confirm with assignee 3, adding '8,9' appends in order to give 3, 8, 9. Deleting 3
        // leaves 8, 9, and no confirm row for user 3 remains.
        ok(route(3, "form_leave", "addOrDelAssignee", "{taskId:'" + openTask(key) + "',type:'add',assignees:'8,9'}"));
        assertEquals(Arrays.asList("3", "8", "9"), task(key).assignees);
        ok(route(3, "form_leave", "addOrDelAssignee", "{taskId:'" + openTask(key) + "',type:'del',assignees:'3'}"));
        assertEquals(Arrays.asList("8", "9"), task(key).assignees);
        assertEquals(Arrays.asList("draft 1 1", "approve 2 1", "confirm 8 0", "confirm 9 0"), taskRows(TASKS, key));
    }

    @Test
    void submitBatchGivesSuccessAndErrorLists() throws Throwable {
        // Three forms with preset ids: 2001 succeeds, 2002 fails the save for lack of a title, and
        // 2003 names an unknown process key. The batch still succeeds, listing failures in input
        // order, each with a reason.
        R<String> result = (R<String>) ok(route(1, "form_leave", "flowSubmitBatch", "{dataList:["
                + "{formData:{id:2001,title:'a'},flowData:{processDefinitionKey:'leave'}},"
                + "{formData:{id:2002},flowData:{processDefinitionKey:'leave'}},"
                + "{formData:{id:2003,title:'c'},flowData:{processDefinitionKey:'nope'}}]}"));
        assertEquals(Collections.singletonList("2001"), result.getSuccessList().stream().map(d -> d.getKey()).collect(Collectors.toList()));
        assertEquals(Arrays.asList("2002", "2003"), result.getErrorList().stream().map(e -> e.getData()).collect(Collectors.toList()));
        assertEquals(Collections.singletonList("表单更新异常"), result.getErrorList().get(0).getErrMsg().get("reason"));
        assertEquals("流程定义不存在: nope", result.getErrorList().get(1).getErrMsg().get("reason").get(0));
        // 2001 was submitted, not merely started, so its process already waits at approve.
        assertEquals("approve", task("2001").node.id);
    }

    @Test
    void rejectBatchGivesSuccessAndErrorLists() throws Throwable {
        String key = submitLeave("a");
        // The first item rejects the real approve task to the previous node, draft. The second
        // names the missing task T99 and is reported by its form id 2002.
        R<String> result = (R<String>) ok(route(2, "form_leave", "flowRejectBatch", "{dataList:["
                + "{formData:{id:" + key + "},flowData:{taskId:'" + openTask(key) + "',type:'prev'}},"
                + "{formData:{id:2002,title:'b'},flowData:{taskId:'T99',type:'prev'}}]}"));
        assertEquals(key, result.getSuccessList().get(0).getKey());
        assertEquals("2002", result.getErrorList().get(0).getData());
        assertEquals("draft", task(key).node.id);
    }

    @Test
    void startAndSubmitBatchStartsAllInOneEngineCall() throws Throwable {
        // Both forms start and pass draft in one call, returning one entry each. Every instance
        // gets its own title, and every row the approve node's display name.
        JSONArray started = (JSONArray) ok(route(1, "form_leave", "flowStartAndSubmitBatch", "{dataList:["
                + "{formData:{id:3001,title:'a',days:1},flowData:{processDefinitionKey:'leave'}},"
                + "{formData:{id:3002,title:'b',days:2},flowData:{processDefinitionKey:'leave'}}]}"));
        assertEquals(2, started.size());
        assertEquals("请假: b (2天)", engine.instanceOf("3002").title);
        assertEquals(Arrays.asList("draft 1 1", "approve 2 0"), taskRows(TASKS, "3001"));
        assertEquals("部门审批", row("form_leave", "3002").get("process_node"));
    }

    @Test
    void createAssistTaskAddsACoHandlingTask() throws Throwable {
        String key = submitLeave("a");
        String main = openTask(key);
        // With disableOriginalTask true, user 2's approve task is disabled while a second approve
        // task for user 9 is added, typed assist in its task-info row.
        ok(route(2, "form_leave", "createAssistTask", "{taskId:'" + main + "',userIds:'9',disableOriginalTask:true}"));
        assertTrue(engine.getTask(main).disabled);
        assertEquals(Arrays.asList("draft 1 1", "approve 2 0", "approve 9 0"), taskRows(TASKS, key));
        assertEquals("assist", rows(TASKS).get(2).get("task_type"));
    }

    @Test
    void completeAssistTaskSavesAndClosesIt() throws Throwable {
        String key = submitLeave("a");
        String main = openTask(key);
        ok(route(2, "form_leave", "createAssistTask", "{taskId:'" + main + "',userIds:'9',disableOriginalTask:true}"));
        // User 9 names the main task id and their own userId. Days 5 is saved, the main task is
        // enabled again and the assist row closes.
        ok(route(9, "form_leave", "completeAssistTask", "{taskId:'" + main + "',userId:'9',formData:{id:" + key + ",days:5}}"));
        assertEquals(5, row("form_leave", key).get("days"));
        assertFalse(engine.getTask(main).disabled);
        assertEquals("approve 9 1", taskRows(TASKS, key).get(2));
    }

    @Test
    void listsShowToDoDoneDraftsAndAllForms() throws Throwable {
        String key = submitLeave("a");
        // A plain save through POST.single/save creates a draft row with no process.
        host.serve(JSONObject.parseObject("{user:1,model:'form_leave',route:'POST.single/save',params:{title:'草稿'}}"));
        // User 2's to-do query holds the one leave form at approve, joined with its row under
        // leave_form. After user 2 completes it, that count falls to 0 and the done query lists
        // approve.
        PageVo todo = (PageVo) route(2, TASKS, "TableQueryjvcdwume0vxztr0lfnp4doe8152rrdtz", "{}");
        assertEquals(1, todo.getTotal());
        assertEquals("a", ((Map<String, Map<String, Object>>) todo.getData().get(0)).get("leave_form").get("title"));
        ok(route(2, "form_leave", "flowFormSubmit", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}"));
        assertEquals(0, ((PageVo) route(2, TASKS, "TableQueryjvcdwume0vxztr0lfnp4doe8152rrdtz", "{}")).getTotal());
        PageVo done = (PageVo) route(2, TASKS, "TableQuery5m3f3ywhll6fjnk916ywvqbfp11mu5bq", "{}");
        assertEquals("approve", ((Map<?, ?>) done.getData().get(0)).get("task_definition_key"));
        // Drafts are per user: user 1 sees the saved draft and user 2 sees none.
        PageVo drafts = (PageVo) route(1, "form_leave", "TableQuery2is61eg3qeb3a662lsh6j385v2blbv24", "{}");
        assertEquals("草稿", ((Map<?, ?>) drafts.getData().get(0)).get("title"));
        assertEquals(0, ((PageVo) route(2, "form_leave", "TableQuery2is61eg3qeb3a662lsh6j385v2blbv24", "{}")).getTotal());
        // With page size 5, this query lists exactly the submitted form and leaves out the draft.
        PageVo all = (PageVo) route(2, "form_leave", "TableQuerye33a41s5fcl06btfvdc0qnbvqt9wd1h4", "{current:1,size:5}");
        assertEquals(Collections.singletonList(key), all.getData().stream().map(r -> String.valueOf(((Map<?, ?>) r).get("id"))).collect(Collectors.toList()));
    }

    @Test
    void callbackKeepsFormsAndTasksInStepByFormIdOrProcessKey() throws Throwable {
        // The purchase model keeps its task-info rows in purchase_task. Those rows follow the
        // submit and the completion, which sets state 2 on the form, and vanish with the delete.
        String key = String.valueOf(ok(service(1, "form_purchase", "singleBpm_flowSubmit", "SINGLEFLOW",
                "{processDefinitionKey:'purchase',formData:{title:'电脑'}}")));
        assertEquals(Arrays.asList("draft 1 1", "approve 2 0"), taskRows("purchase_task", key));
        List<Map<String, Object>> formRow = Collections.singletonList(row("form_purchase", key));
        assertEquals("部门审批", formRow.get(0).get("process_node"));
        ok(service(2, "form_purchase", "singleBpm_flowSubmit", "SINGLEFLOW", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}"));
        assertEquals(Arrays.asList("draft 1 1", "approve 2 1"), taskRows("purchase_task", key));
        assertEquals("2", row("form_purchase", key).get("process_state"));
        ok(service(1, "form_purchase", "singleBpm_flowDelete", "SINGLEFLOW", "{id:'" + key + "'}"));
        assertTrue(taskRows("purchase_task", key).isEmpty());
    }
}

/*
 * Tests how the workflow jobs refuse or fail, against the host that HostSupport starts. The cases
 * cover missing primary keys, null entities passed straight to the service beans, recalls and
 * deletes after the process has moved, form saves that fail, and errors raised by the in-memory
 * engine. Each case checks the reported outcome and also that nothing changed: the stored row, the
 * process instance and the open task. Thrown refusals are matched by code and message through
 * assertCode, or by message alone. Refusals returned as an unsuccessful ApiResponse are matched by
 * their success flag and message.
 */
package com.garnedor.hussar.support.engine.plugin.bpm;

import com.garnedor.hussar.common.base.R;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.support.engine.core.enums.EngineExceptionEnum;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl.MultiBpmServiceImpl;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl.MultiMsBpmServiceImpl;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl.SingleBpmServiceImpl;
import com.garnedor.hussar.support.exception.HussarException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The checks the jobs make: missing key, null entities, a refused recall or delete, a failed save, an engine refusal.
 */
class ChecksTest extends HostSupport {

    /**
     * Requires a HussarException whose code and message both equal the enum entry's. A refusal
     * with the right message but another code still fails.
     */
    private static void assertCode(EngineExceptionEnum expected, Executable call) {
        HussarException e = assertThrows(HussarException.class, call);
        assertEquals(expected.getExceptionCode(), e.getCode());
        assertEquals(expected.getMessage(), e.getMessage());
    }

    @Test
    void missingKeyAndNullEntitiesAreRefused() {
        // An empty params object, and one holding only a title, both lack an id, so both delete
        // services refuse with PRIMARY_KEY_EMPTY.
        assertCode(EngineExceptionEnum.PRIMARY_KEY_EMPTY, () -> service(1, "form_leave", "singleBpm_flowFlagDeleteUnStart", "SINGLEFLOW", "{}"));
        assertCode(EngineExceptionEnum.PRIMARY_KEY_EMPTY, () -> service(1, "form_expense", "multiBpm_flowDeleteUnStart", "MSFLOW", "{title:'x'}"));
        SingleBpmServiceImpl single = host.getBean(SingleBpmServiceImpl.class);
        // The beans are called directly, bypassing routing. The null sits in the first argument
        // for the single-table service and in the second for the multi-table ones, and both give
        // UPDATE_ENTITY_EMPTY.
        assertCode(EngineExceptionEnum.UPDATE_ENTITY_EMPTY, () -> single.flowSubmit(null, new FormSubmitDto()));
        assertCode(EngineExceptionEnum.DELETE_ENTITY_EMPTY, () -> single.flowFlagDelete(null));
        assertCode(EngineExceptionEnum.UPDATE_ENTITY_EMPTY, () -> host.getBean(MultiBpmServiceImpl.class).flowSubmit(new FormSubmitDto(), null));
        assertCode(EngineExceptionEnum.UPDATE_ENTITY_EMPTY, () -> host.getBean(MultiMsBpmServiceImpl.class).flowSubmit(new FormSubmitDto(), null));
        // None of the refused calls may have started a process instance.
        assertTrue(engine.getInstances().isEmpty());
    }

    @Test
    void recallIsRefusedOnceTheSuccessorMovedAndNothingIsSaved() throws Throwable {
        String key = submitLeave("a");
        // submitLeave has already completed the draft task, so its id is the open task's
        // prevTaskId. User 2 then completes the task that followed it.
        String draftTask = task(key).prevTaskId;
        ok(route(2, "form_leave", "flowFormSubmit", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}"));
        ApiResponse<?> refused = (ApiResponse<?>) route(1, "form_leave", "flowFormRecall",
                "{taskId:'" + draftTask + "',isSubmit:true,formData:{id:" + key + ",days:9}}");
        // The refused recall is returned as an unsuccessful response, not thrown.
        assertFalse(refused.isSuccess());
        assertEquals("当前节点不能撤回", refused.getMsg());
        // The recall carried days 9 with isSubmit true, yet the row keeps the 3 days set by
        // submitLeave and the process stays at confirm. The save must not run when the recall is
        // refused.
        assertEquals(3, row("form_leave", key).get("days"));
        assertEquals("confirm", task(key).node.id);
    }

    @Test
    void deleteOfAMovedProcessIsRefusedWithTheEngineMessage() throws Throwable {
        String key = submitLeave("a");
        // The process has left its start node, so delete-unstarted answers with an unsuccessful
        // response. Both the row and the engine instance survive.
        ApiResponse<?> refused = (ApiResponse<?>) service(1, "form_leave", "singleBpm_flowDeleteUnStart", "SINGLEFLOW", "{id:'" + key + "'}");
        assertEquals(Arrays.asList(false, "流程已流转，不能删除"), Arrays.asList(refused.isSuccess(), refused.getMsg()));
        assertNotNull(row("form_leave", key));
        assertNotNull(engine.instanceOf(key));
        ApiResponse<?> flagRefused = (ApiResponse<?>) service(1, "form_leave", "singleBpm_flowFlagDeleteUnStart", "SINGLEFLOW", "{id:'" + key + "'}");
        assertFalse(flagRefused.isSuccess());
        // The flag variant is refused the same way and must leave _deleted unset.
        assertNull(row("form_leave", key).get("_deleted"));

        // An id with no row and no process, here 2001, is not refused: the data returned is that
        // id.
        assertEquals("2001", ok(service(1, "form_leave", "singleBpm_flowDeleteUnStart", "SINGLEFLOW", "{id:'2001'}")));
    }

    @Test
    void failedSaveIsReturnedAsItIsWithTheWorkflowUntouched() throws Throwable {
        // A leave form without a title fails validation. The save's own response comes back
        // unchanged and no exception is raised.
        ApiResponse<?> single = (ApiResponse<?>) route(1, "form_leave", "flowFormSubmit", "{processDefinitionKey:'leave',formData:{days:1}}");
        assertEquals(Arrays.asList(false, "title 不能为空"), Arrays.asList(single.isSuccess(), single.getMsg()));
        // The expense and project models fail the same way with empty form data.
        ApiResponse<?> multi = (ApiResponse<?>) service(1, "form_expense", "multiBpm_flowSubmit", "MSFLOW", "{processDefinitionKey:'expense',formData:{}}");
        assertFalse(multi.isSuccess());
        ApiResponse<?> multiMs = (ApiResponse<?>) service(1, "form_project", "multiMsBpm_flowSubmit", "MULTI_MSFLOW",
                "{processDefinitionKey:'project',formData:{project_stage:[]}}");
        assertFalse(multiMs.isSuccess());
        // In the template, %1$s fills both process keys and %2$s the second form. The first form
        // is valid and the second is not, and in each model the whole start-and-submit batch
        // reports failure.
        String batch = "{dataList:[{formData:{id:3001,title:'a',days:1},flowData:{processDefinitionKey:'%1$s'}},{formData:%2$s,flowData:{processDefinitionKey:'%1$s'}}]}";
        assertFalse(((ApiResponse<?>) route(1, "form_leave", "flowStartAndSubmitBatch", String.format(batch, "leave", "{id:3002,days:2}"))).isSuccess());
        assertFalse(((ApiResponse<?>) service(1, "form_expense", "multiBpm_flowStartAndSubmitBatch", "MSFLOW", String.format(batch, "expense", "{id:3002}"))).isSuccess());
        assertFalse(((ApiResponse<?>) service(1, "form_project", "multiMsBpm_flowStartAndSubmitBatch", "MULTI_MSFLOW",
                String.format(batch, "project", "{id:3002,project_stage:[]}"))).isSuccess());
        // flowSubmitBatch reports per item instead. The response succeeds and the failed save
        // appears in the error list under reason.
        R<String> mssBatch = (R<String>) ok(service(1, "form_project", "multiMsBpm_flowSubmitBatch", "MULTI_MSFLOW",
                "{dataList:[{formData:{id:3003,project_stage:[]},flowData:{processDefinitionKey:'project'}}]}"));
        assertEquals(Collections.singletonList("表单更新异常"), mssBatch.getErrorList().get(0).getErrMsg().get("reason"));
        // Not even the valid first form of each start-and-submit batch may have left a process
        // instance behind.
        assertTrue(engine.getInstances().isEmpty());
        // With no process in the engine, completing an assist task on T1 reports failure rather
        // than throwing.
        assertFalse(((ApiResponse<?>) route(1, "form_leave", "completeAssistTask", "{taskId:'T1',formData:{days:1}}")).isSuccess());
    }

    @Test
    void engineRefusalsBecomeTheServicesException() throws Throwable {
        String key = submitLeave("a");
        // After submitLeave the open task is approve, held by user 2. User 5 is refused, and the
        // message includes that user id.
        assertEquals("当前用户不是该任务的办理人: 5", assertThrows(HussarException.class, () ->
                route(5, "form_leave", "flowFormSubmit", "{taskId:'" + openTask(key) + "',formData:{id:" + key + "}}")).getMessage());
        // The approve node is not multi-instance, so adding an assignee there is refused.
        assertEquals("当前节点不是多实例节点", assertThrows(HussarException.class, () -> service(2, "form_leave", "singleBpm_addOrDelAssignee",
                "SINGLEFLOW", "{taskId:'" + openTask(key) + "',type:'add',assignees:'4'}")).getMessage());
        // With isExternal true, user 5 may complete the very task the same call refused without
        // it, and the process moves to confirm.
        ok(route(5, "form_leave", "flowFormSubmit", "{taskId:'" + openTask(key) + "',isExternal:true,formData:{id:" + key + "}}"));
        assertEquals("confirm", task(key).node.id);
        // Confirm has the single assignee 3 here. Deleting 3 would leave none, so it is refused
        // and the assignee list stays as it was.
        assertEquals("任务至少保留一位办理人", assertThrows(HussarException.class, () -> route(3, "form_leave", "addOrDelAssignee",
                "{taskId:'" + openTask(key) + "',type:'del',assignees:'3'}")).getMessage());
        assertEquals(Arrays.asList("3"), task(key).assignees);
        // Rejecting to a node id the process lacks, or has not passed, is refused with a message
        // naming that id.
        assertEquals("驳回节点不存在或未经过: nowhere", assertThrows(HussarException.class, () -> route(3, "form_leave", "anyNodeReject",
                "{taskId:'" + openTask(key) + "',rejectNode:'nowhere',formData:{id:" + key + "}}")).getMessage());
    }
}

/*
 * Checks that each workflow DTO's build method copies values from a parsed JSON parameter map into
 * its fields under the expected keys. A shared helper parses lenient JSON text into a map. Each
 * test builds one or more DTOs from that map and compares their getters in a single list
 * assertion. The tests also pin the failure modes: Boolean flags are cast rather than parsed, so
 * the string 'true' raises ClassCastException, and two branches naming the same node raise
 * IllegalStateException.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The DTOs' build rules: key names, Boolean casts, the dynamic map, multiNodeTypeMap from selectBranches.
 */
class BuildRulesTest {

    /**
     * fastjson accepts unquoted keys and single-quoted strings and returns a JSONObject, which is
     * a Map<String, Object>, so literals keep their parsed types: 7 stays an Integer and true
     * stays a Boolean.
     */
    private static Map<String, Object> params(String json) {
        return JSON.parseObject(json);
    }

    @Test
    void submitDtoReadsItsKeysAndBranchTypes() {
        // businessKey is given as the number 7 and expected back as Integer 7, so the submit DTO
        // keeps the raw value; isExternal and isEndProcess surface as getExternal and
        // getEndProcess.
        FormSubmitDto dto = new FormSubmitDto().build(params("{businessKey:7,taskId:'T1',comment:'c',flowSelect:'n2',participantSelect:'1,2',"
                + "processDefinitionKey:'leave',isExternal:true,userId:'9',isEndProcess:false,nodeParticipantSelect:'3',extendFields:{a:1},"
                + "selectBranches:[{flowSelect:'a',multiNodeType:'m'},{flowSelect:'b'},{multiNodeType:'x'}]}"));
        assertEquals(Arrays.asList(7, "T1", "c", "n2", "1,2", "leave", true, "9", false, "3"), Arrays.asList(dto.getBusinessKey(), dto.getTaskId(),
                dto.getComment(), dto.getFlowSelect(), dto.getParticipantSelect(), dto.getProcessDefinitionKey(), dto.getExternal(),
                dto.getUserId(), dto.getEndProcess(), dto.getNodeParticipantSelect()));
        // extendFields becomes the dynamic paramMap unchanged.
        assertEquals(Collections.singletonMap("a", 1), dto.getParamMap());
        // Only the first branch has both flowSelect and multiNodeType, so the map holds just a→m;
        // the branch without multiNodeType and the branch without flowSelect both leave no entry.
        assertEquals(Collections.singletonMap("a", "m"), dto.getMultiNodeTypeMap());

        // Rebuilding the same DTO with an empty branch list leaves the map from the earlier build,
        // so a→m is still expected.
        dto.build(params("{selectBranches:[]}"));
        assertEquals(Collections.singletonMap("a", "m"), dto.getMultiNodeTypeMap());
        // Two branches with the same flowSelect 'a' must throw rather than keep either
        // multiNodeType.
        assertThrows(IllegalStateException.class, () -> new FormSubmitRejectDto().build(
                params("{selectBranches:[{flowSelect:'a',multiNodeType:'m'},{flowSelect:'a',multiNodeType:'n'}]}")));
        // A Boolean flag given as text fails with ClassCastException instead of being parsed.
        assertThrows(ClassCastException.class, () -> new FormSubmitRejectDto().build(params("{isExternal:'true'}")));
    }

    @Test
    void recallJumpAndSaveStartDtosReadTheirKeys() {
        // taskId given as the number 5 comes back as the String "5", unlike businessKey in the
        // submit DTO, which keeps its number.
        FormRecallDto recall = new FormRecallDto().build(params("{taskId:5,comment:'c',isSubmit:true,extendFields:{k:'v'}}"));
        assertEquals(Arrays.asList("5", "c", true), Arrays.asList(recall.getTaskId(), recall.getComment(), recall.getIsSubmit()));
        assertEquals(Collections.singletonMap("k", "v"), recall.getParamMap());
        // isSubmit must also arrive as a real Boolean.
        assertThrows(ClassCastException.class, () -> new FormRecallDto().build(params("{isSubmit:'true'}")));

        // activityIds arrives as a JSON array and is compared with a plain List; assigneeMap keeps
        // its node-to-user pairs.
        FreeJumpDto jump = (FreeJumpDto) new FreeJumpDto().build(params("{taskId:'T',activityId:'n',assigneeMap:{n:'1'},comment:'c',"
                + "extendFields:{k:1},activityIds:['n','m'],assignees:'1,2',isSubmit:true,isExternal:false}"));
        assertEquals(Arrays.asList("T", "n", "c", Arrays.asList("n", "m"), "1,2", true, false), Arrays.asList(jump.getTaskId(),
                jump.getActivityId(), jump.getComment(), jump.getActivityIds(), jump.getAssignees(), jump.getSubmit(), jump.getExternal()));
        assertEquals(Collections.singletonMap("n", "1"), jump.getAssigneeMap());

        // An empty JSONObject used as businessKey lets assertSame prove that the DTO holds that
        // exact object, not its text form.
        JSONObject key = new JSONObject();
        FormSaveStartDto saveStart = new FormSaveStartDto().build(
                new JSONObject().fluentPut("processDefinitionKey", "p").fluentPut("businessKey", key).fluentPut("isExternal", true));
        assertSame(key, saveStart.getBusinessKey());
        assertEquals(true, saveStart.isExternal());
    }

    @Test
    void assistDtoStoresTheDisableFlagAsOneOrZero() {
        // Here disableOriginalTask is text and the dynamic map is read from the key paramMap
        // rather than extendFields.
        AssistCommonDto dto = new AssistCommonDto().build(params("{taskId:'T',userIds:'1,2',assistInitiator:'3',comment:'c',userId:'4',"
                + "disableOriginalTask:'true',paramMap:{k:1},completionConditions:'all',customSubmitRule:'r'}"));
        // The expected Integer 1 shows that the flag is held as 1 or 0, not as a Boolean.
        assertEquals(Arrays.asList("T", "1,2", "3", "c", "4", 1, "all", "r"), Arrays.asList(dto.getTaskId(), dto.getUserIds(),
                dto.getAssistInitiator(), dto.getComment(), dto.getUserId(), dto.getDisableOriginalTask(), dto.getCompletionConditions(),
                dto.getCustomSubmitRule()));
        assertEquals(Collections.singletonMap("k", 1), dto.getParamMap());
        // Rebuilding with no disableOriginalTask key still yields 1; build returns the DTO, so the
        // getter can be chained.
        assertEquals(1, dto.build(params("{}")).getDisableOriginalTask());
        // A value such as 'no' gives 0.
        assertEquals(0, dto.build(params("{disableOriginalTask:'no'}")).getDisableOriginalTask());
    }

    @Test
    void taskDtosReadTheWorkflowKeysAndTheDynamicMap() {
        // Every task DTO below also reads extendFields into paramMap.
        TaskEntrustDto entrust = new TaskEntrustDto().build(params("{taskId:'T',consignorSelect:'7',comment:'c',extendFields:{k:1}}"));
        assertEquals(Arrays.asList("T", "7", "c"), Arrays.asList(entrust.getTaskId(), entrust.getConsignorSelect(), entrust.getComment()));
        assertEquals(Collections.singletonMap("k", 1), entrust.getParamMap());

        RejectTaskDto reject = new RejectTaskDto().build(params("{taskId:'T',comment:'c',rejectNode:'n',type:'any',submitToRejectNode:true,extendFields:{k:1}}"));
        assertEquals(Arrays.asList("T", "c", "n", "any", true), Arrays.asList(reject.getTaskId(), reject.getComment(), reject.getRejectNode(),
                reject.getType(), reject.getSubmitToRejectNode()));
        assertEquals(Collections.singletonMap("k", 1), reject.getParamMap());
        // submitToRejectNode is cast like the other flags.
        assertThrows(ClassCastException.class, () -> new RejectTaskDto().build(params("{submitToRejectNode:'true'}")));

        AddDelAssigneeDto assignee = new AddDelAssigneeDto().build(params("{taskId:'T',assignees:'1,2',comment:'c',type:'del',extendFields:{k:1}}"));
        assertEquals(Arrays.asList("T", "1,2", "c", "del"), Arrays.asList(assignee.getTaskId(), assignee.getAssignees(), assignee.getComment(),
                assignee.getType()));
        assertEquals(Collections.singletonMap("k", 1), assignee.getParamMap());

        // A numeric taskId is again turned into text: 3 becomes "3".
        EndProcessDto end = new EndProcessDto().build(params("{taskId:3,comment:'c'}"));
        assertEquals(Arrays.asList("3", "c"), Arrays.asList(end.getTaskId(), end.getComment()));
        QueryNextAssigneeDto next = new QueryNextAssigneeDto().build(params("{processDefinitionKey:'p',taskId:'T',nodeId:'n'}"));
        assertEquals(Arrays.asList("p", "T", "n"), Arrays.asList(next.getProcessDefinitionKey(), next.getTaskId(), next.getNodeId()));
        // A missing nodeId stays null rather than becoming an empty string.
        assertNull(new QueryNextAssigneeDto().build(params("{}")).getNodeId());
    }
}

/*
 * Exercises three steps a form submit relies on. renderSubmitVariable fills the workflow
 * variables, the appointed-assignee map and the start request from a submit DTO. getColumnRule
 * builds a process title and a data detail from a model's column rules. handleBpmResult sorts
 * per-record outcomes into one result. The column-rule tests load the form_leave model mapping
 * from the host that HostSupport provides. Each render call gets a fresh variable map, while the
 * caller passes in the appoint map and start request and inspects them afterwards.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.common.base.R;
import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;
import com.garnedor.hussar.support.engine.api.entity.ModelColumnsRules;
import com.garnedor.hussar.support.engine.plugin.bpm.HostSupport;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.bpm.util.BpmResultUtil;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DeleteEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.InsertEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.engine.plugin.model.application.impl.EnginePluginModelApp;
import com.garnedor.hussar.workflow.engine.bpm.processinst.dto.StartProcessDto;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The rules a submit rests on: the variables and appointed assignees, the title and detail, the batch result.
 */
class SubmitRulesTest extends HostSupport {

    /**
     * All four constructor arguments are null, and renderSubmitVariable still runs for every case
     * below.
     */
    private final BpmExtendServiceImpl extend = new BpmExtendServiceImpl(null, null, null, null);

    /**
     * Builds a submit DTO from the JSON text and renders it with business id "42" into a fresh
     * variable map. appointMap and start are filled in place, which is why they are parameters and
     * not results.
     */
    private Map<String, Object> render(String params, Map<String, List<String>> appointMap, StartProcessDto start) {
        Map<String, Object> variable = new HashMap<>();
        extend.renderSubmitVariable(new FormSubmitDto().build(JSON.parseObject(params)), "42", variable, appointMap, start);
        return variable;
    }

    @Test
    void renderSubmitVariableAppointsStaticChosenOrBranchNodes() {
        Map<String, List<String>> appointMap = new HashMap<>();
        StartProcessDto start = new StartProcessDto();
        // With only participantSelect, bpm_next_node is empty and the comma list '1,2' is split
        // into the static_appoint_assignee entry.
        Map<String, Object> variable = render("{participantSelect:'1,2',processDefinitionKey:'leave',userId:'5'}", appointMap, start);
        assertEquals("", variable.get("bpm_next_node"));
        assertEquals(Collections.singletonMap("static_appoint_assignee", Arrays.asList("1", "2")), appointMap);
        // The start request receives the process key, the user id, the business id "42" and the
        // same variable map that was rendered.
        assertEquals(Arrays.asList("leave", "5", "42", variable), Arrays.asList(start.getProcessKey(), start.getUserId(),
                start.getBusinessId(), start.getVariables()));

        appointMap.clear();
        // flowSelect alone becomes the next node and is appointed an empty list, because no
        // participants were given.
        variable = render("{flowSelect:'approve'}", appointMap, start);
        assertEquals("approve", variable.get("bpm_next_node"));
        assertEquals(Collections.singletonMap("approve", Collections.emptyList()), appointMap);

        appointMap.clear();
        // With selectBranches present, the branch flowSelects are joined as "a,b" in place of the
        // top-level 'x'. 'x' still receives the top-level participant '9', and each branch maps to
        // its own split participants, or to an empty list when it has none.
        variable = render("{flowSelect:'x',participantSelect:'9',selectBranches:[{flowSelect:'a',participants:'3,4'},{flowSelect:'b'}]}",
                appointMap, start);
        assertEquals("a,b", variable.get("bpm_next_node"));
        assertEquals(Arrays.asList("3", "4"), appointMap.get("a"));
        assertEquals(Collections.emptyList(), appointMap.get("b"));
        assertEquals(Collections.singletonList("9"), appointMap.get("x"));
    }

    /**
     * Replaces the form_leave model's title and detail rules with single rules holding the given
     * content, then binds the values to that model through an UpdateEntity.
     */
    private UpdateEntity leave(String title, String detailRule, Map<String, Object> values) {
        ModelTableMappingDTO model = host.getBean(EnginePluginModelApp.class).getModelTableMapping("form_leave");
        ModelColumnsRules titleRule = new ModelColumnsRules();
        titleRule.setRuleContent(title);
        ModelColumnsRules detail = new ModelColumnsRules();
        detail.setRuleContent(detailRule);
        model.setAllTitleRule(Collections.singletonList(titleRule));
        model.setAllDataDetailRule(Collections.singletonList(detail));
        UpdateEntity entity = new UpdateEntity().init(values);
        entity.setModel(model);
        return entity;
    }

    @Test
    void columnRuleCutsTheTitleAndGivesTheDetailAsTextOrJson() {
        BpmExecuteServiceImpl execute = new BpmExecuteServiceImpl();
        Map<String, Object> values = new LinkedHashMap<>();
        // 1200 characters, so the rendered title runs past the 1000-character cut the test
        // expects.
        values.put("title", String.join("", Collections.nCopies(1200, "字")));
        values.put("days", 3);
        // "${title}!" renders to 1201 characters and is cut to 1000. Params that carry a details
        // object give text lines of the form "title: value", and security_level has no value, so
        // its line ends after the colon.
        StartProcessDto text = execute.getColumnRule(leave("${title}!", "{params:[{columnAlias:'days',title:'天数',details:{}},"
                + "{columnAlias:'security_level',title:'密级',details:{}}]}", values));
        assertEquals(1000, text.getProcessTitle().length());
        assertEquals("天数: 3\n密级: ", text.getDataDetail());

        // Without details, the detail comes out as JSON, with the values under param and the rule
        // itself under components.
        StartProcessDto json = execute.getColumnRule(leave("短", "{params:[{columnAlias:'days',title:'天数'}]}", values));
        assertEquals("短", json.getProcessTitle());
        JSONObject detail = JSON.parseObject(json.getDataDetail());
        assertEquals(3, detail.getJSONObject("param").get("days"));
        assertEquals("days", detail.getJSONObject("components").getJSONArray("params").getJSONObject(0).get("columnAlias"));

        // An InsertEntity takes its values through setParam. The title template ${days} renders to
        // "3", and the empty detail rule leaves dataDetail null.
        InsertEntity insert = new InsertEntity();
        insert.setModel(leave("${days}", "", values).getModel());
        insert.setParam(values);
        StartProcessDto inserted = execute.getColumnRule(insert);
        assertEquals(Arrays.asList("3", null), Arrays.asList(inserted.getProcessTitle(), inserted.getDataDetail()));
        // A DeleteEntity with no model yields a null title rather than an error.
        assertNull(execute.getColumnRule(new DeleteEntity()).getProcessTitle());
    }

    @Test
    void batchResultSortsKeysIntoSuccessAndErrorLists() {
        // Every call appends to this one R, so the lists grow across the four calls.
        R<String> result = new R<>();
        // An empty error map counts as success. Key "12" gives the Long id 12; "k1" is not a
        // number, so its id is null but its key is kept.
        BpmResultUtil.handleBpmResult(result, new HashMap<>(), "12");
        BpmResultUtil.handleBpmResult(result, new HashMap<>(), "k1");
        // A non-empty error map sends the key to the error list as its data, with the map as
        // errMsg.
        BpmResultUtil.handleBpmResult(result, Collections.singletonMap("reason", Collections.singletonList("x")), "13");
        BpmResultUtil.handleBpmResult(result, Collections.singletonMap("reason", Collections.singletonList("y")), "14");
        assertEquals(Arrays.asList(12L, null), result.getSuccessList().stream().map(d -> d.getId()).collect(Collectors.toList()));
        assertEquals(Arrays.asList("12", "k1"), result.getSuccessList().stream().map(d -> d.getKey()).collect(Collectors.toList()));
        assertEquals(Arrays.asList("13", "14"), result.getErrorList().stream().map(e -> e.getData()).collect(Collectors.toList()));
        assertEquals("y", result.getErrorList().get(1).getErrMsg().get("reason").get(0));
    }
}

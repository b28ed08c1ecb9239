/*
 * Checks three builders that turn a request map into the argument array for a data-service method,
 * one slot per declared input, filled according to that input's Java type. The in helper lists
 * inputs in order but gives them descending orderRow values, and in the single-table and
 * master-slave tests the last listed input lands in slot 0. Each builder is also run in its batch
 * form, which reads dataList. Failures surface as a HussarException with the message "参数异常" and a
 * PARAM_FAIL cause, and the cases show which inputs need a NodeBusinessVo as the trailing
 * argument.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.solidorg;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garnedor.hussar.support.engine.api.dto.NodeBusinessVo;
import com.garnedor.hussar.support.engine.api.entity.DataserviceInout;
import com.garnedor.hussar.support.engine.api.model.GhDataInOutDto;
import com.garnedor.hussar.support.engine.core.enums.EngineExceptionEnum;
import com.garnedor.hussar.support.engine.plugin.bpm.HostSupport;
import com.garnedor.hussar.support.engine.plugin.bpm.model.FormSubmitDto;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DeleteEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.engine.plugin.model.application.impl.EnginePluginModelApp;
import com.garnedor.hussar.support.exception.HussarException;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The three parameter builders: the List, IPage, DmlEntity, Map, Long, String and BpmEntity slots, PARAM_FAIL and "参数异常".
 */
class GetParamTest extends HostSupport {

    /**
     * Takes alternating Class and alias pairs; orderRow counts down from the number of pairs to 1,
     * so three pairs get 3, 2, 1.
     */
    private static List<GhDataInOutDto> in(Object... typeAndAlias) {
        List<GhDataInOutDto> inList = new ArrayList<>();
        for (int i = 0; i < typeAndAlias.length; i += 2) {
            DataserviceInout in = new DataserviceInout();
            in.setInoutJavaType(((Class<?>) typeAndAlias[i]).getName());
            in.setInoutAlies((String) typeAndAlias[i + 1]);
            in.setOrderRow(typeAndAlias.length / 2 - i / 2);
            inList.add(in);
        }
        return inList;
    }

    /**
     * Resolves the form's model mapping id, from which the builder finds the tables.
     */
    private NodeBusinessVo node(String tfModelId) {
        NodeBusinessVo vo = new NodeBusinessVo();
        vo.setModelId(host.getBean(EnginePluginModelApp.class).getModelTableMapping(tfModelId).getId());
        return vo;
    }

    private static Map<String, Object> params(String json) {
        return JSON.parseObject(json);
    }

    /**
     * The message is on the outer exception and the PARAM_FAIL code is on its cause, so both
     * layers are checked.
     */
    private static void assertParamFail(Runnable call) {
        HussarException e = assertThrows(HussarException.class, call::run);
        assertEquals("参数异常", e.getMessage());
        assertEquals(EngineExceptionEnum.PARAM_FAIL.getExceptionCode(), ((HussarException) e.getCause()).getCode());
    }

    @Test
    void singleBuildsEachSlotByJavaTypeInOrderRow() {
        SingleBpmGainDataGhServiceImpl builder = host.getBean(SingleBpmGainDataGhServiceImpl.class);
        // current and size are text here, yet the page expects 2L and 5L. Each dataList item may
        // wrap its values in formData or give them directly, and its flowData goes into that
        // entity's params.
        Map<String, Object> params = params("{taskId:'T1',updateRowId:7,current:'2',size:'5',formData:{id:3,title:'t'},"
                + "dataList:[{formData:{id:1},flowData:{taskId:'a'}},{id:2,flowData:{taskId:'b'}}]}");
        Object[] args = builder.getParam("m", in(UpdateEntity.class, "entity", String.class, "updateRowId", FormSubmitDto.class, "dto",
                List.class, "list", IPage.class, "page"), params, node("form_leave"));
        // The page comes first because it was listed last and so has orderRow 1.
        IPage<?> page = (IPage<?>) args[0];
        assertEquals(Arrays.asList(2L, 5L), Arrays.asList(page.getCurrent(), page.getSize()));
        List<UpdateEntity> list = (List<UpdateEntity>) args[1];
        // The first id comes from formData and the second from the item itself.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(list.get(0).getParam().get("id"), list.get(1).getParam().get("id")));
        assertEquals("b", ((Map<?, ?>) list.get(1).getParam().get("flowData")).get("taskId"));
        assertEquals("T1", ((FormSubmitDto) args[2]).getTaskId());
        // The String slot takes updateRowId 7 as the text "7".
        assertEquals("7", args[3]);
        UpdateEntity entity = (UpdateEntity) args[4];
        assertEquals("t", entity.getParam().get("title"));
        // The entity is bound to the node's model, whose table is leave_form.
        assertEquals("leave_form", entity.getModel().getTableName());

        // With no formData, the entity takes the top-level values.
        DeleteEntity delete = (DeleteEntity) builder.getParam("m", in(DeleteEntity.class, "entity"), params("{id:4}"), node("form_leave"))[0];
        assertEquals(4, delete.getParam().get("id"));
        // A String input whose key is missing becomes null, and no node is needed for it.
        assertNull(builder.getParam("m", in(String.class, "missing"), params("{}"))[0]);
        // An entity input with no node fails with PARAM_FAIL, as does a list input whose trailing
        // argument is not a NodeBusinessVo.
        assertParamFail(() -> builder.getParam("m", in(UpdateEntity.class, "entity"), params("{}")));
        assertParamFail(() -> builder.getParam("m", in(List.class, "list"), params("{dataList:[]}"), "not a node"));
        // A page input given only current also fails; only the message is checked here.
        assertEquals("参数异常", assertThrows(HussarException.class, () -> builder.getParam("m", in(IPage.class, "page"), params("{current:1}"))).getMessage());
    }

    @Test
    void multiBuildsMasterSlaveMapsAndTheModelId() {
        MuliBpmGainDataGhServiceImpl builder = host.getBean(MuliBpmGainDataGhServiceImpl.class);
        NodeBusinessVo node = node("form_expense");
        // The Map slot named updateEntity receives the master and the slave entities, and the Long
        // slot receives the model id; the two expense_item rows become two slaves.
        Object[] args = builder.getParam("m", in(Map.class, "updateEntity", Long.class, "modelId", String.class, "updateRowId",
                UpdateEntity.class, "entity"), params("{updateRowId:'5',formData:{title:'x',expense_item:[{amount:1},{amount:2}]}}"), node);
        assertEquals("x", ((UpdateEntity) args[0]).getParam().get("title"));
        assertEquals("5", args[1]);
        assertEquals(node.getModelId(), args[2]);
        Map<String, Object> entities = (Map<String, Object>) args[3];
        assertEquals("x", ((UpdateEntity) entities.get("master")).getParam().get("title"));
        assertEquals(2, ((List<?>) entities.get("slaves")).size());

        // In batch form, each list element is a master/slave map, and flowData lands in the
        // master's params.
        List<Map<String, Object>> batch = (List<Map<String, Object>>) builder.getParam("m", in(List.class, "list"),
                params("{dataList:[{formData:{title:'a'},flowData:{taskId:'T'}}]}"), node)[0];
        assertEquals("T", ((Map<?, ?>) ((UpdateEntity) batch.get(0).get("master")).getParam().get("flowData")).get("taskId"));
        // An empty formData falls back to the top-level title.
        assertEquals("y", ((UpdateEntity) builder.getParam("m", in(UpdateEntity.class, "entity"), params("{formData:{},title:'y'}"), node)[0])
                .getParam().get("title"));
        // Unlike the single-table builder, this one fails on a String input when no node is given.
        assertParamFail(() -> builder.getParam("m", in(String.class, "updateRowId"), params("{}")));
    }

    @Test
    void multiMsBuildsEntityListsAndBatchListsForEverySlot() {
        MultiMsBpmGainDataGhServiceImpl builder = host.getBean(MultiMsBpmGainDataGhServiceImpl.class);
        NodeBusinessVo node = node("form_project");
        // The entity list is flat and runs parent first: the form, the stage, then its two items.
        Object[] args = builder.getParam("flowSubmit", in(List.class, "entity", FormSubmitDto.class, "dto"),
                params("{taskId:'T',formData:{title:'p',project_stage:[{stage:'s',project_item:[{item:'i'},{item:'j'}]}]}}"), node);
        assertEquals("T", ((FormSubmitDto) args[0]).getTaskId());
        List<DmlEntity> entities = (List<DmlEntity>) args[1];
        assertEquals(Arrays.asList("project_form", "project_stage", "project_item", "project_item"),
                Arrays.asList(entities.stream().map(e -> e.getModel().getTableName()).toArray()));
        // Each child entity keeps a reference to its parent: the second item points back to the
        // stage entity.
        assertSame(entities.get(1), entities.get(3).getParent());

        // Under flowSubmitBatch, slot 0 holds one entity list per dataList item and slot 1 holds
        // two elements, one for each item.
        Object[] batch = builder.getParam("flowSubmitBatch", in(List.class, "list", FormSubmitDto.class, "dto"),
                params("{dataList:[{formData:{title:'a'},flowData:{taskId:'T1'}},{title:'b'}]}"), node);
        assertEquals(2, ((List<?>) batch[1]).size());
        List<List<DmlEntity>> lists = (List<List<DmlEntity>>) batch[0];
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(lists.get(0).get(0).getParam().get("title"), lists.get(1).get(0).getParam().get("title")));
        assertEquals("T1", ((Map<?, ?>) lists.get(0).get(0).getParam().get("flowData")).get("taskId"));

        // With a node but no formData, the call fails with PARAM_FAIL. Without a node it raises
        // ArrayIndexOutOfBoundsException, and with text in the node position it raises
        // ClassCastException, neither wrapped, so this builder reads the node from a fixed
        // trailing position.
        assertEquals("参数异常", assertThrows(HussarException.class, () -> builder.getParam("flowSubmit", in(List.class, "entity"), params("{}"), node)).getMessage());
        assertInstanceOf(ArrayIndexOutOfBoundsException.class, assertThrows(RuntimeException.class,
                () -> builder.getParam("flowSubmit", in(List.class, "entity"), params("{}"))));
        assertInstanceOf(ClassCastException.class, assertThrows(RuntimeException.class,
                () -> builder.getParam("flowSubmit", in(List.class, "entity"), params("{}"), "not a node")));
    }
}

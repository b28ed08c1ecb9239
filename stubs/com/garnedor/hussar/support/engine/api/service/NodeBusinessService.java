package com.garnedor.hussar.support.engine.api.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.MybatisConfiguration;
import com.baomidou.mybatisplus.core.conditions.AbstractWrapper;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;
import com.garnedor.hussar.support.engine.api.enums.NodeOperationEnum;
import com.garnedor.hussar.support.engine.api.factory.ApiActionFactory;
import com.garnedor.hussar.support.engine.api.model.NodeBusiness;
import com.garnedor.hussar.support.engine.api.model.NodeBusinessPm;
import com.garnedor.hussar.support.engine.core.vo.PageVo;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.TableStore;
import com.garnedor.hussar.support.engine.plugin.model.application.impl.EnginePluginModelApp;
import org.apache.ibatis.builder.MapperBuilderAssistant;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the host: runs a node (a stored node record, or a dynamic one named by its route) on the model
 * named by params.tfModelId, and finds stored node records with a MyBatis-Plus query wrapper (equality
 * conditions joined with AND).
 */
@Component
public class NodeBusinessService {

    private static final Pattern EQ = Pattern.compile("(\\w+) = #\\{ew\\.paramNameValuePairs\\.(\\w+)}");

    private final List<NodeBusiness> records = new ArrayList<>();

    private final TableStore tableStore;

    private final EnginePluginModelApp modelApp;

    private final TableInfo tableInfo;

    public NodeBusinessService(TableStore tableStore, EnginePluginModelApp modelApp) {
        this.tableStore = tableStore;
        this.modelApp = modelApp;
        TableInfo known = TableInfoHelper.getTableInfo(NodeBusiness.class);
        this.tableInfo = known != null ? known
                : TableInfoHelper.initTableInfo(new MapperBuilderAssistant(new MybatisConfiguration(), ""), NodeBusiness.class);
    }

    public void load(JSONArray nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject json = nodes.getJSONObject(i);
            NodeBusiness node = json.toJavaObject(NodeBusiness.class);
            Object jsonParams = json.get("jsonParams");
            node.setJsonParams(jsonParams instanceof String ? (String) jsonParams : JSON.toJSONString(jsonParams));
            records.add(node);
        }
    }

    public List<NodeBusiness> list(Wrapper<NodeBusiness> wrapper) {
        Map<String, Object> values = ((AbstractWrapper<?, ?, ?>) wrapper).getParamNameValuePairs();
        List<NodeBusiness> found = new ArrayList<>(records);
        // Only conditions of the form column = #{ew.paramNameValuePairs.name} in the wrapper's SQL
        // segment narrow the in-memory records, each compared after HussarUtils.toStr on both
        // sides. Any other condition the wrapper holds, such as like, in or an order by, is not
        // applied here, while MyBatis-Plus would put the whole segment into the SQL it runs.
        Matcher matcher = EQ.matcher(wrapper.getSqlSegment());
        while (matcher.find()) {
            String column = matcher.group(1);
            Object value = values.get(matcher.group(2));
            String property = tableInfo.getFieldList().stream().filter(field -> field.getColumn().equals(column))
                    .findFirst().map(field -> field.getProperty()).orElse(StringUtils.underlineToCamel(column));
            found.removeIf(node -> !HussarUtils.toStr(value).equals(HussarUtils.toStr(SystemMetaObject.forObject(node).getValue(property))));
        }
        return found;
    }

    /**
     * Runs the node named nodeName: save, update, saveOrUpdate, selectList (a PageVo of every matching row),
     * remove, or saveOrUpdateBatch (the JSON rows in params.importList).
     */
    public Object invoke(String nodeName, Map<String, Object> params, Object request) {
        NodeBusiness node = records.stream().filter(record -> record.getNodeName().equals(nodeName)).findFirst()
                .orElseGet(() -> ApiActionFactory.getDynamicApiAction(nodeName));
        if (node == null) {
            throw new IllegalArgumentException("node not found: " + nodeName);
        }
        ModelTableMappingDTO model = modelApp.getModelTableMapping(HussarUtils.toStr(params.get("tfModelId")));
        if (model == null) {
            throw new IllegalArgumentException("model not found: " + params.get("tfModelId"));
        }
        JSONArray where = JSON.parseObject(node.getJsonParams()).getJSONArray("whereList");
        List<NodeBusinessPm> whereList = where == null ? new ArrayList<>() : where.toJavaList(NodeBusinessPm.class);
        String action = node.getActionName();
        if (NodeOperationEnum.SAVE.getValue().equals(action) || NodeOperationEnum.SAVEORUPDATE.getValue().equals(action)) {
            return tableStore.saveOrUpdate(model, params);
        }
        if (NodeOperationEnum.UPDATE.getValue().equals(action)) {
            return tableStore.update(model, whereList, params);
        }
        if (NodeOperationEnum.REMOVE.getValue().equals(action)) {
            return tableStore.remove(model, whereList, params);
        }
        if (NodeOperationEnum.SAVEORUPDATEBATCH.getValue().equals(action)) {
            List<Map<String, Object>> rows = (List) JSON.parseArray(HussarUtils.toStr(params.get("importList")));
            rows.forEach(row -> tableStore.saveOrUpdate(model, row));
            return rows.size();
        }
        if (NodeOperationEnum.SELECTLIST.getValue().equals(action)) {
            PageVo page = new PageVo();
            page.setData(new ArrayList<>(tableStore.select(model, whereList, params)));
            page.setTotal(page.getData().size());
            return page;
        }
        throw new IllegalArgumentException("node action not supported: " + action);
    }
}

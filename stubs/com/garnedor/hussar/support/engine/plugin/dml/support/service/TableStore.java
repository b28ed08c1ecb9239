package com.garnedor.hussar.support.engine.plugin.dml.support.service;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.api.dto.ModelColumnDto;
import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;
import com.garnedor.hussar.support.engine.api.enums.ConditionType;
import com.garnedor.hussar.support.engine.api.enums.OperatorType;
import com.garnedor.hussar.support.engine.api.model.NodeBusinessPm;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;
import com.garnedor.hussar.support.engine.core.util.EngineUtil;
import com.garnedor.hussar.support.engine.core.vo.PageVo;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/*
 * Stand-in for the host: the DML plug-in's tables, kept in memory for the run. Rows are keyed by column alias,
 * one list per table name; flagged rows stay stored but are no longer selected.
 */
@Component
public class TableStore {

    private static final String DELETED = "_deleted";

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    private final AtomicLong sequence = new AtomicLong(1000);

    public List<Map<String, Object>> rows(ModelTableMappingDTO model) {
        return tables.computeIfAbsent(model.getTableName(), name -> new ArrayList<>());
    }

    /**
     * Updates the row whose key is given and stored, else inserts a new row (new key when none is given,
     * CREATE_USER from the current user); the key is written back into values. Fails when a required column
     * is empty.
     */
    public ApiResponse<Object> saveOrUpdate(ModelTableMappingDTO model, Map<String, Object> values) {
        String key = model.getPrimaryColumn().getColumnAlias();
        Map<String, Object> row = HussarUtils.isEmpty(values.get(key)) ? null : find(model, values.get(key));
        Map<String, Object> merged = new LinkedHashMap<>(row == null ? new LinkedHashMap<>() : row);
        model.getColumns().stream().filter(column -> values.containsKey(column.getColumnAlias()))
                .forEach(column -> merged.put(column.getColumnAlias(), values.get(column.getColumnAlias())));
        for (ModelColumnDto column : model.getColumns()) {
            if (column.getRequired() && HussarUtils.isEmpty(merged.get(column.getColumnAlias()))) {
                return ApiResponse.fail(column.getColumnAlias() + " 不能为空");
            }
        }
        if (row != null) {
            row.putAll(merged);
            return ApiResponse.success(row.get(key));
        }
        if (HussarUtils.isEmpty(merged.get(key))) {
            merged.put(key, sequence.incrementAndGet());
        }
        ModelColumnDto creator = model.getColumnByPurpose(PurposeEnum.CREATE_USER);
        if (creator != null && HussarUtils.isEmpty(merged.get(creator.getColumnAlias()))) {
            merged.put(creator.getColumnAlias(), HussarUtils.toStr(EngineUtil.getUserId()));
        }
        rows(model).add(merged);
        values.put(key, merged.get(key));
        return ApiResponse.success(merged.get(key));
    }

    public Map<String, Object> find(ModelTableMappingDTO model, Object key) {
        String alias = model.getPrimaryColumn().getColumnAlias();
        return rows(model).stream().filter(row -> same(row.get(alias), key)).findFirst().orElse(null);
    }

    /**
     * Rows matching the where list, as copies; flagged rows are left out.
     */
    public List<Map<String, Object>> select(ModelTableMappingDTO model, List<NodeBusinessPm> whereList, Map<String, Object> params) {
        Predicate<Map<String, Object>> where = where(model, whereList, params, false);
        return rows(model).stream().filter(row -> !row.containsKey(DELETED)).filter(where)
                .map(LinkedHashMap::new).collect(Collectors.toList());
    }

    /**
     * Sets the given columns on the rows matching the where list; a where list with no value matches nothing.
     */
    public int update(ModelTableMappingDTO model, List<NodeBusinessPm> whereList, Map<String, Object> params) {
        List<String> whereAliases = whereList.stream().map(NodeBusinessPm::getParameterAlias).collect(Collectors.toList());
        List<Map<String, Object>> matched = rows(model).stream().filter(where(model, whereList, params, true)).collect(Collectors.toList());
        for (Map<String, Object> row : matched) {
            model.getColumns().stream().map(ModelColumnDto::getColumnAlias)
                    .filter(alias -> params.containsKey(alias) && !whereAliases.contains(alias))
                    .forEach(alias -> row.put(alias, params.get(alias)));
        }
        return matched.size();
    }

    /**
     * Removes the rows matching the where list; a where list with no value removes nothing.
     */
    public int remove(ModelTableMappingDTO model, List<NodeBusinessPm> whereList, Map<String, Object> params) {
        List<Map<String, Object>> rows = rows(model);
        int before = rows.size();
        rows.removeIf(where(model, whereList, params, true));
        return before - rows.size();
    }

    /**
     * Removes (or flags) the rows whose key is among ids, a list or comma-separated text, and their slave rows.
     */
    public boolean removeByIds(ModelTableMappingDTO model, Object ids, boolean flag) {
        List<String> keys = split(ids);
        String alias = model.getPrimaryColumn().getColumnAlias();
        List<Map<String, Object>> matched = rows(model).stream().filter(row -> keys.contains(HussarUtils.toStr(row.get(alias))))
                .collect(Collectors.toList());
        for (ModelTableMappingDTO slave : model.getSlaveTables()) {
            ModelColumnDto foreign = slave.getColumnByPurpose(PurposeEnum.FOREIGN);
            if (foreign != null) {
                removeByIds(slave, rows(slave).stream().filter(row -> keys.contains(HussarUtils.toStr(row.get(foreign.getColumnAlias()))))
                        .map(row -> row.get(slave.getPrimaryColumn().getColumnAlias())).collect(Collectors.toList()), flag);
            }
        }
        if (flag) {
            matched.forEach(row -> row.put(DELETED, true));
        } else {
            rows(model).removeAll(matched);
        }
        return !matched.isEmpty();
    }

    /**
     * One page of the rows matching the where list (params current and size, 1 and 10 by default). With join,
     * each row carries, under each slave table's name, the slave row whose key is the row's FOREIGN value; with
     * distinct, one row per FOREIGN value, the last.
     */
    public PageVo selectPage(ModelTableMappingDTO model, List<NodeBusinessPm> whereList, Map<String, Object> params,
                             boolean join, boolean distinct) {
        List<Map<String, Object>> rows = select(model, whereList, params);
        ModelColumnDto foreign = model.getColumnByPurpose(PurposeEnum.FOREIGN);
        if (distinct && foreign != null) {
            Map<Object, Map<String, Object>> last = new LinkedHashMap<>();
            rows.forEach(row -> last.put(HussarUtils.toStr(row.get(foreign.getColumnAlias())), row));
            rows = new ArrayList<>(last.values());
        }
        if (join && foreign != null) {
            for (Map<String, Object> row : rows) {
                for (ModelTableMappingDTO slave : model.getSlaveTables()) {
                    Map<String, Object> slaveRow = find(slave, row.get(foreign.getColumnAlias()));
                    row.put(slave.getTableName(), slaveRow == null ? null : new LinkedHashMap<>(slaveRow));
                }
            }
        }
        long current = params.get("current") == null ? 1 : HussarUtils.toLong(params.get("current"));
        long size = params.get("size") == null ? 10 : HussarUtils.toLong(params.get("size"));
        PageVo page = new PageVo();
        page.setData(new ArrayList<>(rows.stream().skip((current - 1) * size).limit(size).collect(Collectors.toList())));
        page.setTotal(rows.size());
        page.setCurrent(current);
        page.setSize(size);
        return page;
    }

    /**
     * The where list as a row test: PRE conditions take their default value (USER_ENUM "userId" the current
     * user), others the request parameter named by parameterAlias and are skipped when it is absent. With
     * needValue, a list whose conditions all were skipped matches no row.
     */
    private Predicate<Map<String, Object>> where(ModelTableMappingDTO model, List<NodeBusinessPm> whereList,
                                                 Map<String, Object> params, boolean needValue) {
        Predicate<Map<String, Object>> test = row -> true;
        boolean valued = false;
        for (NodeBusinessPm pm : whereList) {
            String alias = alias(model, pm);
            OperatorType operator = pm.getOperatorType();
            Object value = ConditionType.PRE.equals(pm.getConditionType()) ? pm.getDefaultValue() : params.get(pm.getParameterAlias());
            if (operator == OperatorType.USER_ENUM) {
                value = HussarUtils.toStr(EngineUtil.getUserId());
            } else if (operator == OperatorType.IS_NULL || operator == OperatorType.IS_NOT_NULL) {
                boolean isNull = operator == OperatorType.IS_NULL;
                test = test.and(row -> HussarUtils.isEmpty(row.get(alias)) == isNull);
                continue;
            }
            if (value == null) {
                continue;
            }
            valued = true;
            List<String> accepted = operator == OperatorType.IN || value instanceof Collection ? split(value) : Arrays.asList(value.toString());
            test = test.and(row -> accepted.contains(HussarUtils.toStr(row.get(alias))));
        }
        return needValue && !valued ? row -> false : test;
    }

    private String alias(ModelTableMappingDTO model, NodeBusinessPm pm) {
        ModelColumnDto column = pm.getPurpose() == null ? null : model.getColumnByPurpose(pm.getPurpose());
        if (column == null) {
            column = model.getColumns().stream().filter(c -> c.getColumnName().equalsIgnoreCase(pm.getColumnName())).findFirst().orElse(null);
        }
        return column == null ? pm.getColumnName() : column.getColumnAlias();
    }

    private static boolean same(Object a, Object b) {
        return Objects.equals(HussarUtils.toStr(a), HussarUtils.toStr(b));
    }

    /**
     * A list, or text such as "1,2" or "[1, 2]", as a list of texts.
     */
    public static List<String> split(Object value) {
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(HussarUtils::toStr).collect(Collectors.toList());
        }
        String text = HussarUtils.toStr(value, "").replaceAll("[\\[\\]\"\\s]", "");
        return text.isEmpty() ? new ArrayList<>() : Arrays.asList(text.split(","));
    }
}

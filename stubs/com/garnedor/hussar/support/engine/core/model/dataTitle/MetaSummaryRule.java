package com.garnedor.hussar.support.engine.core.model.dataTitle;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/*
 * Stand-in for the host: reads a detail rule and gives one summary line per rule column, with the form's value.
 */
public final class MetaSummaryRule {

    private MetaSummaryRule() {
    }

    public static List<MetaSummaryValue> summaryFormat(String ruleContent, Map<String, Object> param) {
        MetaTitleRule rule = JSON.parseObject(ruleContent, MetaTitleRule.class);
        return rule.getParams().stream().map(column -> {
            MetaSummaryValue value = new MetaSummaryValue();
            value.setWidgetTitle(column.getTitle());
            value.setValue(param.get(column.getColumnAlias()));
            return value;
        }).collect(Collectors.toList());
    }
}

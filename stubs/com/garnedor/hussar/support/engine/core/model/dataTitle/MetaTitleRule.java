package com.garnedor.hussar.support.engine.core.model.dataTitle;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the host: a model's title rule, a template whose ${alias} places take the form's values, and the
 * JSON form of a detail rule ({"params":[{"columnAlias","title","details"}]}).
 */
public class MetaTitleRule {

    private static final Pattern PLACE = Pattern.compile("\\$\\{(\\w+)}");

    private List<RuleColumn> params;

    public List<RuleColumn> getParams() {
        return params;
    }

    public void setParams(List<RuleColumn> params) {
        this.params = params;
    }

    /**
     * Fills each ${alias} of the template whose alias is a column of the model; an empty value gives "".
     */
    public static String parseAndFormat(String ruleContent, String tfModelId, Map<String, Object> param, List<String> columnAliases) {
        if (ruleContent == null) {
            return null;
        }
        Matcher matcher = PLACE.matcher(ruleContent);
        StringBuffer title = new StringBuffer();
        while (matcher.find()) {
            String alias = matcher.group(1);
            Object value = columnAliases.contains(alias) ? param.get(alias) : null;
            matcher.appendReplacement(title, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(title);
        return title.toString();
    }

    public static class RuleColumn {
        private String columnAlias;
        private String title;
        private Object details;

        public String getColumnAlias() {
            return columnAlias;
        }

        public void setColumnAlias(String columnAlias) {
            this.columnAlias = columnAlias;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getDetails() {
            return details;
        }

        public void setDetails(Object details) {
            this.details = details;
        }
    }
}

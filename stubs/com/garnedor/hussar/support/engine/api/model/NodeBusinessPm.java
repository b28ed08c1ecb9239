package com.garnedor.hussar.support.engine.api.model;

import com.garnedor.hussar.support.engine.api.enums.ConditionType;
import com.garnedor.hussar.support.engine.api.enums.MatchTypeEnum;
import com.garnedor.hussar.support.engine.api.enums.OperatorType;
import com.garnedor.hussar.support.engine.api.enums.ParameterType;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;

/*
 * Stand-in for the host: one where condition of an action; parameterAlias is the request parameter that carries its value.
 */
public class NodeBusinessPm {

    private ParameterType parameterType;
    private PurposeEnum purpose;
    private String columnName;
    private MatchTypeEnum matchType;
    private OperatorType operatorType;
    private Long columnId;
    private ConditionType conditionType;
    private String defaultValue;
    private String parameterAlias;


    public ParameterType getParameterType() {
        return parameterType;
    }

    public void setParameterType(ParameterType parameterType) {
        this.parameterType = parameterType;
    }

    public PurposeEnum getPurpose() {
        return purpose;
    }

    public void setPurpose(PurposeEnum purpose) {
        this.purpose = purpose;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public MatchTypeEnum getMatchType() {
        return matchType;
    }

    public void setMatchType(MatchTypeEnum matchType) {
        this.matchType = matchType;
    }

    public OperatorType getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(OperatorType operatorType) {
        this.operatorType = operatorType;
    }

    public Long getColumnId() {
        return columnId;
    }

    public void setColumnId(Long columnId) {
        this.columnId = columnId;
    }

    public ConditionType getConditionType() {
        return conditionType;
    }

    public void setConditionType(ConditionType conditionType) {
        this.conditionType = conditionType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getParameterAlias() {
        return parameterAlias;
    }

    public void setParameterAlias(String parameterAlias) {
        this.parameterAlias = parameterAlias;
    }
}

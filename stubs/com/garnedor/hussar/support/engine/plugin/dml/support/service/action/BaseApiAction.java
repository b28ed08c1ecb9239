package com.garnedor.hussar.support.engine.plugin.dml.support.service.action;

import com.garnedor.hussar.support.engine.api.enums.MatchTypeEnum;
import com.garnedor.hussar.support.engine.api.enums.OperatorType;
import com.garnedor.hussar.support.engine.api.enums.ParameterType;
import com.garnedor.hussar.support.engine.api.model.NodeBusinessPm;
import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the host: the base of an API action (a route POST.<node type><path>). An action either names a
 * data service (dataServiceCode) or, run as a node, applies its operation with its where list to a model.
 * In this stand-in host an action serves the workflow node type unless it says otherwise.
 */
public abstract class BaseApiAction {

    public abstract String path();

    public String dataServiceCode() {
        return null;
    }

    public String nodeType() {
        return NodeTypeEnum.SINGLEFLOW.getValue();
    }

    /**
     * What the action does when run as a node (a NodeOperationEnum value, or selectPage).
     */
    public String operation() {
        return "update";
    }

    public List<NodeBusinessPm> getWhereList() {
        return new ArrayList<>();
    }

    /**
     * A where condition on a column; its request parameter is the column name in camel case (TASK_ID: taskId).
     */
    protected NodeBusinessPm buildPm(ParameterType parameterType, PurposeEnum purpose, String columnName,
                                     MatchTypeEnum matchType, OperatorType operatorType, Long columnId) {
        NodeBusinessPm pm = new NodeBusinessPm();
        pm.setParameterType(parameterType);
        pm.setPurpose(purpose);
        pm.setColumnName(columnName);
        pm.setMatchType(matchType);
        pm.setOperatorType(operatorType);
        pm.setColumnId(columnId);
        StringBuilder alias = new StringBuilder();
        for (String part : columnName.toLowerCase().split("_")) {
            alias.append(alias.length() == 0 || part.isEmpty() ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        pm.setParameterAlias(alias.toString());
        return pm;
    }
}

package com.garnedor.hussar.support.engine.plugin.dml.support.service.action;

import com.garnedor.hussar.support.engine.api.enums.MatchTypeEnum;
import com.garnedor.hussar.support.engine.api.enums.OperatorType;
import com.garnedor.hussar.support.engine.api.enums.ParameterType;
import com.garnedor.hussar.support.engine.api.model.NodeBusinessPm;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the host: the DML plug-in's update action; run as a node it updates the row named by its key.
 */
public abstract class UpdateApiAction extends BaseApiAction {

    @Override
    public List<NodeBusinessPm> getWhereList() {
        List<NodeBusinessPm> whereList = new ArrayList<>();
        whereList.add(buildPm(ParameterType.where, PurposeEnum.PRIMARY, "ID", MatchTypeEnum.AND, OperatorType.EQ, null));
        return whereList;
    }
}

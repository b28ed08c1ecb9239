package com.garnedor.hussar.support.engine.plugin.dml.support.service.action.single.select;

import com.garnedor.hussar.support.engine.api.enums.NodeOperationEnum;
import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.BaseApiAction;

/*
 * Stand-in for the host: the single-table list action; run as a node it gives a PageVo of all matching rows.
 */
public abstract class SingleSelectList extends BaseApiAction {

    @Override
    public String nodeType() {
        return NodeTypeEnum.SINGLE.getValue();
    }

    @Override
    public String operation() {
        return NodeOperationEnum.SELECTLIST.getValue();
    }
}

package com.garnedor.hussar.support.engine.plugin.dml.support.service.action.single.delete;

import com.garnedor.hussar.support.engine.api.enums.NodeOperationEnum;
import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.BaseApiAction;

/*
 * Stand-in for the host: the single-table delete action; run as a node it removes the rows its where list matches.
 */
public abstract class SingleRemove extends BaseApiAction {

    @Override
    public String nodeType() {
        return NodeTypeEnum.SINGLE.getValue();
    }

    @Override
    public String operation() {
        return NodeOperationEnum.REMOVE.getValue();
    }
}

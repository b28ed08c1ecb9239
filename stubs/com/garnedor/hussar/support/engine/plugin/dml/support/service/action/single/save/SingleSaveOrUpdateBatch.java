package com.garnedor.hussar.support.engine.plugin.dml.support.service.action.single.save;

import com.garnedor.hussar.support.engine.api.enums.NodeOperationEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.BaseApiAction;
import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import org.springframework.stereotype.Component;

/*
 * Stand-in for the host: the single-table node's own "saveOrUpdateBatch" route; run as a node it saves each row of the JSON list in importList.
 */
@Component
public class SingleSaveOrUpdateBatch extends BaseApiAction {

    @Override
    public String path() {
        return "saveOrUpdateBatch";
    }

    @Override
    public String nodeType() {
        return NodeTypeEnum.SINGLE.getValue();
    }

    @Override
    public String operation() {
        return NodeOperationEnum.SAVEORUPDATEBATCH.getValue();
    }
}

package com.garnedor.hussar.support.engine.plugin.dml.support.service.action.single.save;

import com.garnedor.hussar.support.engine.api.enums.NodeOperationEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.BaseApiAction;
import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import org.springframework.stereotype.Component;

/*
 * Stand-in for the host: the single-table node's own "save" route; run as a node it inserts a row from the request's values.
 */
@Component
public class SingleSave extends BaseApiAction {

    @Override
    public String path() {
        return "save";
    }

    @Override
    public String nodeType() {
        return NodeTypeEnum.SINGLE.getValue();
    }

    @Override
    public String operation() {
        return NodeOperationEnum.SAVE.getValue();
    }
}

package com.garnedor.hussar.support.engine.plugin.dml.support.service.action.single.save;

import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.UpdateApiAction;
import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import org.springframework.stereotype.Component;

/*
 * Stand-in for the host: the single-table node's own "update" route; run as a node it updates the row named by its key.
 */
@Component
public class SingleUpdate extends UpdateApiAction {

    @Override
    public String path() {
        return "update";
    }

    @Override
    public String nodeType() {
        return NodeTypeEnum.SINGLE.getValue();
    }
}

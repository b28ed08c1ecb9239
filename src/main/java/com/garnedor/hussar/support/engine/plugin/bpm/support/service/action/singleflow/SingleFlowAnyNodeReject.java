/*
 * Registers a Spring bean that keeps the inherited update action. It sets only the path from
 * FlowMethodEnum.ANY_NODE_REJECT and the data-service code singleBpm_anyNodeReject.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.UpdateApiAction;

import org.springframework.stereotype.Component;

/**
 * @Description:任意节点驳回
 *
 */
@Component
public class SingleFlowAnyNodeReject extends UpdateApiAction{


    @Override
    public String path() {
        return FlowMethodEnum.ANY_NODE_REJECT.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_anyNodeReject";
    }
}

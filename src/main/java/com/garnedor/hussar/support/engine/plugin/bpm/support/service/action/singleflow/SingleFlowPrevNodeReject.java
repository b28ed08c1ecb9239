/*
 * Registers a Spring bean that keeps the inherited update action. It sets only the path from
 * FlowMethodEnum.PREV_NODE_REJECT and the code singleBpm_prevNodeReject.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.UpdateApiAction;

import org.springframework.stereotype.Component;

/**
 * @Description:前节点驳回
 *
 */
@Component
public class SingleFlowPrevNodeReject extends UpdateApiAction{

    @Override
    public String path() {
        return FlowMethodEnum.PREV_NODE_REJECT.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_prevNodeReject";
    }

}

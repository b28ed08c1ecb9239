/*
 * Registers a Spring bean on UpdateApiAction. Its path comes from FlowMethodEnum.FLOW_FORM_RECALL
 * and its data-service code is singleBpm_flowRecall.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.UpdateApiAction;

import org.springframework.stereotype.Component;

/**
 * @Description:撤回
 *
 */
@Component
public class SingleFlowRecall  extends UpdateApiAction {


    @Override
    public String path() {
        return FlowMethodEnum.FLOW_FORM_RECALL.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_flowRecall";
    }
}

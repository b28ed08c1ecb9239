/*
 * Registers a Spring bean that reuses the inherited update action unchanged. Only two values
 * differ: its path, taken from FlowMethodEnum.FLOW_REJECT_BATCH, and its data-service code,
 * singleBpm_flowRejectBatch.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.UpdateApiAction;

import org.springframework.stereotype.Component;

/**
 * @Description:批量驳回
 *
 */
@Component
public class SingleBpmFlowRejectBatch extends UpdateApiAction{

    @Override
    public String path() {
        return FlowMethodEnum.FLOW_REJECT_BATCH.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_flowRejectBatch";
    }

}

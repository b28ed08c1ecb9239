/*
 * Registers a Spring bean that keeps the inherited update action. It sets only the path from
 * FlowMethodEnum.FLOW_START_AND_SUBMIT_BATCH and the code singleBpm_flowStartAndSubmitBatch.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.UpdateApiAction;

import org.springframework.stereotype.Component;

/**
 * @Description:批量开始并提交
 *
 */
@Component
public class SingleFlowStartAndSubmitBatch extends UpdateApiAction{

    @Override
    public String path() {
        return FlowMethodEnum.FLOW_START_AND_SUBMIT_BATCH.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_flowStartAndSubmitBatch";
    }

}

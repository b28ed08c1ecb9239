/*
 * Subclasses SingleFlowFormSubmit but overrides both of that class's methods. As a result, only
 * what SingleFlowFormSubmit inherits from UpdateApiAction is reused here, with the
 * FLOW_SUBMIT_BATCH path.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;

import org.springframework.stereotype.Component;

/**
 * @Description:批量提交
 *
 */
@Component
public class SingleBpmFlowSubmitBatch extends SingleFlowFormSubmit{


    @Override
    public String path() {
        return FlowMethodEnum.FLOW_SUBMIT_BATCH.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_flowSubmitBatch";
    }
}

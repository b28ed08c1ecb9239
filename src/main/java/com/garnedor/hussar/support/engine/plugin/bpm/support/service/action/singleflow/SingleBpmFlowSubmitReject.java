/*
 * Subclasses SingleFlowFormSubmit with its own path and code, just as the batch variant does.
 * Because it is a separate Spring bean, injecting SingleFlowFormSubmit by type matches it as well.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;

import org.springframework.stereotype.Component;

/**
 * @Description:提交并停留
 *
 */
@Component
public class SingleBpmFlowSubmitReject extends SingleFlowFormSubmit{


    @Override
    public String path() {
        return FlowMethodEnum.FLOW_SUBMIT_REJECT.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_flowSubmitReject";
    }
}

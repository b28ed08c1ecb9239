/*
 * Registers a Spring bean on UpdateApiAction with the FLOW_FORM_SUBMIT path and code
 * singleBpm_flowSubmit. Two other beans extend it and replace both of these methods.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.UpdateApiAction;

import org.springframework.stereotype.Component;

/**
 * @Description:任务提交
 *
 */
@Component
public class SingleFlowFormSubmit extends UpdateApiAction{


    @Override
    public String path() {
        return FlowMethodEnum.FLOW_FORM_SUBMIT.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_flowSubmit";
    }

}

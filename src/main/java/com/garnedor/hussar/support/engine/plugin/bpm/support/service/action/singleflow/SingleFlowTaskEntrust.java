/*
 * Registers a Spring bean on AbstractBpmApiAction. It overrides only the path,
 * FlowMethodEnum.TASK_ENTRUST, and the data-service code, singleBpm_taskEntrust.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.AbstractBpmApiAction;

import org.springframework.stereotype.Component;

/**
 * @Description:任务委托
 *
 */
@Component
public class SingleFlowTaskEntrust  extends AbstractBpmApiAction{
    @Override
    public String path() {
        return FlowMethodEnum.TASK_ENTRUST.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_taskEntrust";
    }
}

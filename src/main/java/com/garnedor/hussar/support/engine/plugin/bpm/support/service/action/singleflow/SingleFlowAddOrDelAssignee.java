/*
 * Registers a Spring bean on AbstractBpmApiAction. Everything is inherited except the path,
 * FlowMethodEnum.ADD_OR_DEL_ASSIGNEE, and the data-service code, singleBpm_addOrDelAssignee.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.AbstractBpmApiAction;

import org.springframework.stereotype.Component;

/**
 * @Description:增减审批人
 *
 */
@Component
public class SingleFlowAddOrDelAssignee extends AbstractBpmApiAction{


    @Override
    public String path() {
        return FlowMethodEnum.ADD_OR_DEL_ASSIGNEE.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_addOrDelAssignee";
    }

}

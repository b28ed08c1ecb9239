/*
 * Registers a Spring bean on AbstractBpmApiAction. It overrides only the path,
 * FlowMethodEnum.FREE_JUMP, and the data-service code, singleBpm_freeJump.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.AbstractBpmApiAction;

import org.springframework.stereotype.Component;

/**
 * @Description:自由跳转
 *
 */
@Component
public class SingleFlowFreeJump  extends AbstractBpmApiAction{

    @Override
    public String path() {
        return FlowMethodEnum.FREE_JUMP.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_freeJump";
    }
}

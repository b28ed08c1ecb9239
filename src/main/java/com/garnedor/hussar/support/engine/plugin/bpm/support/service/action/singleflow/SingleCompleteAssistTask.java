/*
 * Registers a Spring bean that keeps the inherited update action. It only sets the path from
 * FlowMethodEnum.COMPETE_ASSIST_TASK and the data-service code singleBpm_completeAssistTask.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.UpdateApiAction;

import org.springframework.stereotype.Component;

/**
 * @Description:完成协办
 *
 */
@Component
public class SingleCompleteAssistTask  extends UpdateApiAction{

    @Override
    public String path() {
        return FlowMethodEnum.COMPETE_ASSIST_TASK.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_completeAssistTask";
    }
}

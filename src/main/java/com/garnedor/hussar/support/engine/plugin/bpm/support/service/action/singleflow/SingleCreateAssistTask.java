/*
 * Registers a Spring bean built on AbstractBpmApiAction rather than UpdateApiAction. It supplies
 * only the path from FlowMethodEnum.CREATE_ASSIST_TASK and the code singleBpm_createAssistTask.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.core.enums.FlowMethodEnum;
import com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.AbstractBpmApiAction;

import org.springframework.stereotype.Component;

/**
 * @Description:创建协办
 *
 */
@Component
public class SingleCreateAssistTask  extends AbstractBpmApiAction {


    @Override
    public String path() {
        return FlowMethodEnum.CREATE_ASSIST_TASK.getValue();
    }

    @Override
    public String dataServiceCode() {
        return "singleBpm_createAssistTask";
    }


}

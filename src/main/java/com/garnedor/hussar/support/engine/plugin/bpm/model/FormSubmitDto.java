/*
 * Adds a node participant selection to the reject-submit parameters, and build fills it from the
 * same map the parent reads.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.model;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.plugin.bpm.constant.WorkFlowActionName;

import java.util.Map;

public class FormSubmitDto extends FormSubmitRejectDto {
    private String nodeParticipantSelect;

    public String getNodeParticipantSelect() {
        return nodeParticipantSelect;
    }

    public void setNodeParticipantSelect(String nodeParticipantSelect) {
        this.nodeParticipantSelect = nodeParticipantSelect;
    }

    @Override
    public FormSubmitDto build(Object ...objects) {
        Map<String,Object> param = getParams(objects);
        // The parent build runs first, so inherited fields are set before this subclass adds its
        // own field from the shared map.
        super.build(objects);
        this.nodeParticipantSelect = HussarUtils.toStr(param.get(WorkFlowActionName.NODE_PARTICIPANT_SELECT),null);
        return this;
    }
}

/*
 * Configures the inherited master-table paged query as a Spring bean with a fixed TableQuery path
 * and two preset where conditions, one on assignee and one on task state. Unlike
 * SingleFlowSelectDone, it keeps the data-service code of MasterSelectPage.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.api.enums.ConditionType;
import com.garnedor.hussar.support.engine.api.enums.MatchTypeEnum;
import com.garnedor.hussar.support.engine.api.enums.OperatorType;
import com.garnedor.hussar.support.engine.api.enums.ParameterType;
import com.garnedor.hussar.support.engine.api.model.NodeBusinessPm;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.ms.select.MasterSelectPage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * @Description: 查询待办任务
 *
 */
@Component
public class SingleFlowSelectTask extends MasterSelectPage {


    @Override
    public String path() {
        return "TableQueryjvcdwume0vxztr0lfnp4doe8152rrdtz";
    }


    /**
     * Returns a new list on each call holding two PRE conditions under AND, with the assignee
     * condition first and the state condition second. Both carry default values and pass null as
     * the last argument to buildPm.
     */
    @Override
    public List<NodeBusinessPm> getWhereList() {
        List<NodeBusinessPm> whereList = new ArrayList<>();
        NodeBusinessPm assigneePm = buildPm(ParameterType.where, PurposeEnum.ASSIGNEE, PurposeEnum.ASSIGNEE.getValue(), MatchTypeEnum.AND, OperatorType.USER_ENUM, null);
        assigneePm.setDefaultValue("userId");
        assigneePm.setConditionType(ConditionType.PRE);
        NodeBusinessPm statePm =  buildPm(ParameterType.where, PurposeEnum.TASK_STATE, PurposeEnum.TASK_STATE.getValue(), MatchTypeEnum.AND, OperatorType.EQ, null);
        // Fixes the state at "0", whereas SingleFlowSelectDone uses "1". The assignee condition
        // above is identical in both classes.
        statePm.setDefaultValue("0");
        statePm.setConditionType(ConditionType.PRE);
        whereList.add(assigneePm);
        whereList.add(statePm);
        return whereList;
    }
}

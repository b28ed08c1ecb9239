/*
 * Configures the inherited master-table paged query as a Spring bean with a fixed TableQuery path,
 * its own data-service code and two preset where conditions, one on assignee and one on task
 * state. It mirrors SingleFlowSelectTask. The two differ only in the task-state default and in
 * this class overriding dataServiceCode.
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
 * @Description: 查询已办任务
 *
 */
@Component
public class SingleFlowSelectDone extends MasterSelectPage {


    @Override
    public String path() {
        return "TableQuery5m3f3ywhll6fjnk916ywvqbfp11mu5bq";
    }


    /**
     * Builds two PRE conditions joined by AND, with the assignee condition first and the state
     * condition second. A new list is returned on every call.
     */
    @Override
    public List<NodeBusinessPm> getWhereList() {
        List<NodeBusinessPm> whereList = new ArrayList<>();
        NodeBusinessPm assigneePm = buildPm(ParameterType.where, PurposeEnum.ASSIGNEE, PurposeEnum.ASSIGNEE.getValue(), MatchTypeEnum.AND, OperatorType.USER_ENUM, null);
        // The assignee is compared with USER_ENUM, and the condition gets the default value
        // "userId".
        assigneePm.setDefaultValue("userId");
        assigneePm.setConditionType(ConditionType.PRE);
        NodeBusinessPm statePm =  buildPm(ParameterType.where, PurposeEnum.TASK_STATE, PurposeEnum.TASK_STATE.getValue(), MatchTypeEnum.AND, OperatorType.EQ, null);
        // Fixes the state at "1", whereas SingleFlowSelectTask uses "0" with the same EQ test.
        // This value is what separates the two lists.
        statePm.setDefaultValue("1");
        statePm.setConditionType(ConditionType.PRE);
        whereList.add(assigneePm);
        whereList.add(statePm);
        return whereList;
    }


    /**
     * Overrides the inherited code, unlike SingleFlowSelectTask, which keeps the one from
     * MasterSelectPage.
     */
    @Override
    public String dataServiceCode() {
        return "engineMsTable_selectDonePage";
    }

}

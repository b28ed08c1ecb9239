/*
 * Configures the inherited single-table paged query as a Spring bean with a fixed TableQuery path
 * and two preset where conditions. One keeps rows without a process key, and the other matches the
 * creating user through "userId". It is the counterpart of SingleFlowSelectAllData, which keeps
 * only rows whose process key is not null.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.api.enums.ConditionType;
import com.garnedor.hussar.support.engine.api.enums.MatchTypeEnum;
import com.garnedor.hussar.support.engine.api.enums.OperatorType;
import com.garnedor.hussar.support.engine.api.enums.ParameterType;
import com.garnedor.hussar.support.engine.api.model.NodeBusinessPm;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.single.select.SingleSelectPage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * @Description: 查询草稿箱
 *
 */
@Component
public class SingleFlowSelectDraft extends SingleSelectPage {


    @Override
    public String path() {
        return "TableQuery2is61eg3qeb3a662lsh6j385v2blbv24";
    }


    @Override
    public List<NodeBusinessPm> getWhereList() {
        List<NodeBusinessPm> whereList = new ArrayList<>();
        // Uses IS_NULL on PROCESS_KEY, the opposite of the IS_NOT_NULL test in
        // SingleFlowSelectAllData, and marks the condition PRE.
        NodeBusinessPm processKeyPm =  buildPm(ParameterType.where, PurposeEnum.PROCESS_KEY, PurposeEnum.PROCESS_KEY.getValue(), MatchTypeEnum.AND, OperatorType.IS_NULL, null);
        processKeyPm.setConditionType(ConditionType.PRE);
        // Sets the default value to the column name itself, PurposeEnum.PROCESS_KEY.getValue(),
        // the same string passed as the field above.
        processKeyPm.setDefaultValue(PurposeEnum.PROCESS_KEY.getValue());
        // Although it is held in assigneePm, this condition tests CREATE_USER rather than
        // ASSIGNEE. It uses USER_ENUM with the default "userId", just as the task lists do.
        NodeBusinessPm assigneePm = buildPm(ParameterType.where, PurposeEnum.CREATE_USER, PurposeEnum.CREATE_USER.getValue(), MatchTypeEnum.AND, OperatorType.USER_ENUM, null);
        assigneePm.setDefaultValue("userId");
        assigneePm.setConditionType(ConditionType.PRE);
        whereList.add(processKeyPm);
        whereList.add(assigneePm);
        return whereList;
    }
}

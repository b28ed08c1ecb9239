/*
 * Configures the inherited single-table paged query as a Spring bean whose path is a fixed
 * TableQuery key. It adds one precondition so that only rows carrying a process key are listed.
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
 * 查询实例数据
 *
 */
@Component
public class SingleFlowSelectAllData extends SingleSelectPage {


    @Override
    public String path() {
        return "TableQuerye33a41s5fcl06btfvdc0qnbvqt9wd1h4";
    }

    /**
     * Tests the PROCESS_KEY column, named by PurposeEnum.PROCESS_KEY.getValue(), with IS_NOT_NULL,
     * so no input value is needed. Calling setConditionType(PRE) after buildPm overrides whatever
     * condition type buildPm left on the object.
     */
    @Override
    public List<NodeBusinessPm> getWhereList() {
        List<NodeBusinessPm> whereList = new ArrayList<>();
        NodeBusinessPm processKeyPm =  buildPm(ParameterType.where, PurposeEnum.PROCESS_KEY, PurposeEnum.PROCESS_KEY.getValue(), MatchTypeEnum.AND, OperatorType.IS_NOT_NULL, null);
        processKeyPm.setConditionType(ConditionType.PRE);
        whereList.add(processKeyPm);
        return whereList;
    }
}

/*
 * Exposes the inherited list query as a Spring bean under the path "selectList" and narrows it
 * with one where condition.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.api.enums.MatchTypeEnum;
import com.garnedor.hussar.support.engine.api.enums.OperatorType;
import com.garnedor.hussar.support.engine.api.enums.ParameterType;
import com.garnedor.hussar.support.engine.api.model.NodeBusinessPm;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.single.select.SingleSelectList;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 查询全部
 *
 */

@Component
public class SingleBpmSelectList extends SingleSelectList {

    public String path() {
        return "selectList";
    }

    /**
     * Returns a single condition: TASK_ID matched with IN under AND. Results are therefore limited
     * to rows whose TASK_ID is among the values supplied for it. A new list is built on each call.
     */
    @Override
    public List<NodeBusinessPm> getWhereList() {
        List<NodeBusinessPm> whereList = new ArrayList<>();
        whereList.add(buildPm(ParameterType.where, PurposeEnum.TASK_ID, "TASK_ID", MatchTypeEnum.AND, OperatorType.IN, null));
        return whereList;
    }

}

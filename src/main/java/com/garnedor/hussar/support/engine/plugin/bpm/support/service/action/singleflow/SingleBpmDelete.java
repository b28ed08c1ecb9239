/*
 * Exposes the inherited single-table removal action as a Spring bean under the path "delete". It
 * limits the rows that action touches through the where list it returns. A new list is built on
 * every call, so no condition objects are shared between requests.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.support.service.action.singleflow;

import com.garnedor.hussar.support.engine.api.enums.MatchTypeEnum;
import com.garnedor.hussar.support.engine.api.enums.OperatorType;
import com.garnedor.hussar.support.engine.api.enums.ParameterType;
import com.garnedor.hussar.support.engine.api.model.NodeBusinessPm;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.single.delete.SingleRemove;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 删除接口
 *
 */

@Component
public class SingleBpmDelete  extends SingleRemove {
    @Override
    public String path() {
        return "delete";
    }

    /**
     * Returns two conditions joined by AND, both matched with IN. A row qualifies only when its
     * TASK_ID is in the supplied task ids and its BUSINESS_ID is in the supplied business ids.
     */
    @Override
    public List<NodeBusinessPm> getWhereList() {
        List<NodeBusinessPm> whereList = new ArrayList<>();
        whereList.add(buildPm(ParameterType.where, PurposeEnum.TASK_ID, "TASK_ID", MatchTypeEnum.AND, OperatorType.IN, null));
        whereList.add(buildPm(ParameterType.where, PurposeEnum.FOREIGN, "BUSINESS_ID", MatchTypeEnum.AND, OperatorType.IN, null));
        return whereList;
    }

}

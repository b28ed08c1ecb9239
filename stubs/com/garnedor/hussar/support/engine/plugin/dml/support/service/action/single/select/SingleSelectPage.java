package com.garnedor.hussar.support.engine.plugin.dml.support.service.action.single.select;

import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.BaseApiAction;

/*
 * Stand-in for the host: a single-table page query; the host runs the select data service it names.
 */
public abstract class SingleSelectPage extends BaseApiAction {

    @Override
    public String operation() {
        return "selectPage";
    }

    @Override
    public String dataServiceCode() {
        return "engineSingleTable_selectPage";
    }
}

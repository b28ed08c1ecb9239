package com.garnedor.hussar.support.engine.plugin.dml.support.service.action.ms.select;

import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.BaseApiAction;

/*
 * Stand-in for the host: a master/slave page query, each master row with its slave row; the host runs the
 * select data service it names.
 */
public abstract class MasterSelectPage extends BaseApiAction {

    @Override
    public String operation() {
        return "selectPage";
    }

    @Override
    public String dataServiceCode() {
        return "engineMsTable_selectPage";
    }
}

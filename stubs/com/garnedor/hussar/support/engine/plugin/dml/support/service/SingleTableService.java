package com.garnedor.hussar.support.engine.plugin.dml.support.service;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DeleteEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import org.springframework.stereotype.Component;

/*
 * Stand-in for the host: the DML plug-in's single-table service over the in-memory TableStore.
 */
@Component
public class SingleTableService {

    protected final TableStore tableStore;

    public SingleTableService(TableStore tableStore) {
        this.tableStore = tableStore;
    }

    /**
     * Saves the row; its data is the row's key.
     */
    public ApiResponse<Object> saveOrUpdate(UpdateEntity entity) {
        return tableStore.saveOrUpdate(entity.getModel(), entity.getParam());
    }

    /**
     * Flags the rows named by "id" or "ids" as deleted.
     */
    public boolean flagRemove(UpdateEntity entity) {
        return tableStore.removeByIds(entity.getModel(), ids(entity), true);
    }

    /**
     * Removes the rows named by "id" or "ids".
     */
    public boolean remove(DeleteEntity entity) {
        return tableStore.removeByIds(entity.getModel(), ids(entity), false);
    }

    private static Object ids(DmlEntity entity) {
        Object id = entity.getParam().get("id");
        return id != null ? id : entity.getParam().get("ids");
    }
}

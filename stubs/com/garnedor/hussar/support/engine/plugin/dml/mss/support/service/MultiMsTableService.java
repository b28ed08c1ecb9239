package com.garnedor.hussar.support.engine.plugin.dml.mss.support.service;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.support.engine.core.enums.PurposeEnum;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.TableStore;
import org.springframework.stereotype.Component;

import java.util.List;

/*
 * Stand-in for the host: the DML plug-in's multi master/slave service.
 */
@Component
public class MultiMsTableService {

    private final TableStore tableStore;

    public MultiMsTableService(TableStore tableStore) {
        this.tableStore = tableStore;
    }

    /**
     * Saves the entities in order (masters before their slaves), each slave with its master's key in its
     * FOREIGN column; returns the first entity's key, or the failed save.
     */
    public Object saveOrUpdate(List<DmlEntity> entities) {
        for (DmlEntity entity : entities) {
            DmlEntity parent = entity.getParent();
            if (parent != null) {
                entity.getParam().put(entity.getModel().getColumnByPurpose(PurposeEnum.FOREIGN).getColumnAlias(),
                        parent.getParam().get(parent.getKeyProperty()));
            }
            ApiResponse<Object> saved = tableStore.saveOrUpdate(entity.getModel(), entity.getParam());
            if (!saved.isSuccess()) {
                return saved;
            }
        }
        return entities.get(0).getParam().get(entities.get(0).getKeyProperty());
    }
}

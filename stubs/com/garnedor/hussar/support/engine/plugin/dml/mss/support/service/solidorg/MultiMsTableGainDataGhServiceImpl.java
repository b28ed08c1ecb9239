package com.garnedor.hussar.support.engine.plugin.dml.mss.support.service.solidorg;

import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the host: builds the entities of a multi master/slave form, masters before their slaves, at
 * any depth; each slave entity knows its master (DmlEntity.getParent).
 */
@Component
public class MultiMsTableGainDataGhServiceImpl {

    /**
     * @param map the rows of the model's table under its table name
     */
    public List<DmlEntity> getDmlEntitiesToSave(ModelTableMappingDTO model, Map<String, Object> map) {
        List<DmlEntity> entities = new ArrayList<>();
        add(model, (List<Map<String, Object>>) map.get(model.getTableName()), null, entities);
        return entities;
    }

    private void add(ModelTableMappingDTO model, List<Map<String, Object>> rows, DmlEntity parent, List<DmlEntity> entities) {
        for (int i = 0; rows != null && i < rows.size(); i++) {
            Map<String, Object> data = new HashMap<>(rows.get(i));
            UpdateEntity entity = new UpdateEntity().init(data);
            entity.setModel(model);
            entity.setParent(parent);
            entities.add(entity);
            for (ModelTableMappingDTO slave : model.getSlaveTables()) {
                add(slave, (List<Map<String, Object>>) data.remove(slave.getTableName()), entity, entities);
            }
        }
    }
}

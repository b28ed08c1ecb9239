package com.garnedor.hussar.support.engine.plugin.dml.support.service.solidorg;

import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;
import com.garnedor.hussar.support.engine.api.dto.NodeBusinessVo;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.UpdateEntity;
import com.garnedor.hussar.support.engine.plugin.dml.util.DmlEntityUtil;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the host: builds the entities of a master/slave form: "master" (the form data without the
 * slave tables) and "slaves" (one entity per row listed under a slave table's name).
 */
@Component
public class MsTableGainDataGhServiceImpl {

    public Map<String, Object> getMsUpdate(Map<String, Object> formData, NodeBusinessVo businessVo) {
        UpdateEntity master = (UpdateEntity) DmlEntityUtil.getEntityPm(UpdateEntity.class.getName(), businessVo, true);
        Map<String, Object> masterData = new HashMap<>(formData);
        List<UpdateEntity> slaves = new ArrayList<>();
        for (ModelTableMappingDTO slaveModel : master.getModel().getSlaveTables()) {
            List<Map<String, Object>> rows = (List<Map<String, Object>>) masterData.remove(slaveModel.getTableName());
            for (int i = 0; rows != null && i < rows.size(); i++) {
                UpdateEntity slave = new UpdateEntity().init(rows.get(i));
                slave.setModel(slaveModel);
                slaves.add(slave);
            }
        }
        Map<String, Object> entities = new HashMap<>();
        entities.put("master", master.init(masterData));
        entities.put("slaves", slaves);
        return entities;
    }
}

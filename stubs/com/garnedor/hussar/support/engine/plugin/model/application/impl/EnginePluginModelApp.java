package com.garnedor.hussar.support.engine.plugin.model.application.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;
import com.garnedor.hussar.support.engine.plugin.model.application.IEnginePluginModelApp;
import org.springframework.stereotype.Component;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for the host: the model plug-in, serving the models of the start's setup file by model id and by
 * tfModelId. A model names its slave tables by tfModelId under "slaves".
 */
@Component
public class EnginePluginModelApp implements IEnginePluginModelApp {

    private final Map<String, ModelTableMappingDTO> byTfModelId = new LinkedHashMap<>();

    public void load(JSONArray models) {
        Map<ModelTableMappingDTO, JSONArray> slaves = new LinkedHashMap<>();
        for (int i = 0; i < models.size(); i++) {
            JSONObject json = models.getJSONObject(i);
            ModelTableMappingDTO model = json.toJavaObject(ModelTableMappingDTO.class);
            byTfModelId.put(model.getTfModelId(), model);
            slaves.put(model, json.getJSONArray("slaves"));
        }
        slaves.forEach((model, names) -> {
            for (int i = 0; names != null && i < names.size(); i++) {
                model.getSlaveTables().add(getModelTableMapping(names.getString(i)));
            }
        });
    }

    @Override
    public ModelTableMappingDTO getModelTableMapping(Long modelId) {
        return byTfModelId.values().stream().filter(model -> model.getId().equals(modelId)).findFirst().orElse(null);
    }

    public ModelTableMappingDTO getModelTableMapping(String tfModelId) {
        return byTfModelId.get(tfModelId);
    }
}

package com.garnedor.hussar.support.engine.plugin.model.application;

import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;

/*
 * Stand-in for the host: the model plug-in's interface, serving models by id.
 */
public interface IEnginePluginModelApp {

    ModelTableMappingDTO getModelTableMapping(Long modelId);
}

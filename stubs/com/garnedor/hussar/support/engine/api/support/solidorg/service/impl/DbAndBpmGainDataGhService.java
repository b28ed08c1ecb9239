package com.garnedor.hussar.support.engine.api.support.solidorg.service.impl;

import com.garnedor.hussar.support.engine.api.model.GhDataInOutDto;
import com.garnedor.hussar.support.engine.api.service.DataserviceService;

import java.util.List;

/*
 * Stand-in for the host: the base of a node type's parameter builder; the host calls getParam with the method
 * name, its parameters and (request params, NodeBusinessVo).
 */
public abstract class DbAndBpmGainDataGhService {

    protected final DataserviceService dataserviceService;

    protected DbAndBpmGainDataGhService(DataserviceService dataserviceService) {
        this.dataserviceService = dataserviceService;
    }

    public abstract Object[] getParam(String methodName, List<GhDataInOutDto> inList, Object... arg);
}

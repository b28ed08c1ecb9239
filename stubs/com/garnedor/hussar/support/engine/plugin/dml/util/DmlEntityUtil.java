package com.garnedor.hussar.support.engine.plugin.dml.util;

import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.support.engine.api.dto.NodeBusinessVo;
import com.garnedor.hussar.support.engine.plugin.dml.model.dml.DmlEntity;
import com.garnedor.hussar.support.engine.plugin.model.application.IEnginePluginModelApp;

import java.util.Map;

/*
 * Stand-in for the host: makes the DML entity of a java type for the node's model. The last argument (whether
 * the form is a master/slave one) changes nothing in the stand-in.
 */
public final class DmlEntityUtil {

    private DmlEntityUtil() {
    }

    public static DmlEntity getEntity(String javaType, Map<String, Object> param, NodeBusinessVo businessVo, boolean ms) {
        DmlEntity entity = getEntityPm(javaType, businessVo, ms);
        entity.setParam(param);
        return entity;
    }

    public static DmlEntity getEntityPm(String javaType, NodeBusinessVo businessVo, boolean ms) {
        try {
            DmlEntity entity = (DmlEntity) Class.forName(javaType).getDeclaredConstructor().newInstance();
            entity.setModel(SpringContextUtil.getBean(IEnginePluginModelApp.class).getModelTableMapping(businessVo.getModelId()));
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a DML entity: " + javaType, e);
        }
    }
}

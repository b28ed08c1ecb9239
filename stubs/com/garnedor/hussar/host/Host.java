package com.garnedor.hussar.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.support.engine.api.dto.ModelTableMappingDTO;
import com.garnedor.hussar.support.engine.api.dto.NodeBusinessVo;
import com.garnedor.hussar.support.engine.api.factory.ApiActionFactory;
import com.garnedor.hussar.support.engine.api.service.DataserviceService;
import com.garnedor.hussar.support.engine.api.service.NodeBusinessService;
import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import com.garnedor.hussar.support.engine.core.util.EngineUtil;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.TableStore;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.BaseApiAction;
import com.garnedor.hussar.support.engine.plugin.model.application.impl.EnginePluginModelApp;
import com.garnedor.hussar.workflow.manage.engine.MemoryProcessEngine;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.util.StringUtils;

import java.io.IOException;
import java.util.Map;

/*
 * Stand-in for the host: starts the Spring context as a Spring Boot host would pick up the plug-ins (the
 * auto-configurations of META-INF/spring.factories) beside the stand-in host's beans, loads the setup (models,
 * node records, process definitions) and serves requests as the host does.
 */
public class Host implements AutoCloseable {

    static final String AUTO_CONFIGURATION = "org.springframework.boot.autoconfigure.EnableAutoConfiguration";

    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();

    /**
     * @param setup {"models": [...], "nodes": [...], "processes": [...]} (see README.md)
     */
    public Host(String setup) throws IOException, ClassNotFoundException {
        context.register(HostConfig.class);
        String plugins = PropertiesLoaderUtils.loadAllProperties("META-INF/spring.factories").getProperty(AUTO_CONFIGURATION, "");
        for (String plugin : StringUtils.commaDelimitedListToStringArray(plugins)) {
            context.register(Class.forName(plugin.trim()));
        }
        context.refresh();
        JSONObject json = JSON.parseObject(setup);
        getBean(EnginePluginModelApp.class).load(json.getJSONArray("models"));
        getBean(NodeBusinessService.class).load(json.getJSONArray("nodes"));
        getBean(MemoryProcessEngine.class).load(json.getJSONArray("processes"));
    }

    public <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }

    /**
     * Serves one request: {"user", "model" (tfModelId), "route" | ("service" and "nodeType", an enum name),
     * "params"}. A route names an API action: a select route runs the select data service it names, another
     * route its data service, a route without one is run as a node; a service code runs that data service.
     */
    public Object serve(JSONObject request) throws Throwable {
        EngineUtil.setUserId(request.getLong("user"));
        ModelTableMappingDTO model = getBean(EnginePluginModelApp.class).getModelTableMapping(request.getString("model"));
        if (model == null) {
            throw new IllegalArgumentException("model not found: " + request.getString("model"));
        }
        NodeBusinessVo node = new NodeBusinessVo();
        node.setModelId(model.getId());
        node.setTfModelId(model.getTfModelId());
        Map<String, Object> params = request.getJSONObject("params") == null ? new JSONObject() : request.getJSONObject("params");
        String route = request.getString("route");
        if (route == null) {
            String nodeType = NodeTypeEnum.valueOf(request.getString("nodeType")).getValue();
            return getBean(DataserviceService.class).invoke(request.getString("service"), nodeType, params, node);
        }
        BaseApiAction action = ApiActionFactory.getApiAction(route);
        if (action == null) {
            throw new IllegalArgumentException("route not found: " + route);
        }
        String code = action.dataServiceCode();
        if ("selectPage".equals(action.operation())) {
            return getBean(TableStore.class).selectPage(model, action.getWhereList(), params,
                    code.startsWith("engineMsTable_"), code.endsWith("DonePage"));
        }
        if (code == null) {
            params.put("tfModelId", model.getTfModelId());
            return getBean(NodeBusinessService.class).invoke(route, params, null);
        }
        return getBean(DataserviceService.class).invoke(code, action.nodeType(), params, node);
    }

    @Override
    public void close() {
        context.close();
    }
}

package com.garnedor.hussar.support.engine.api.factory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.support.engine.api.model.NodeBusiness;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.action.BaseApiAction;
import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the host: registers every API action bean under its route POST.<node type><path> and hands one
 * out, as an action or as a dynamic node (NodeBusiness named by the route, its where list in jsonParams).
 */
@Component
public class ApiActionFactory {

    private static final Map<String, BaseApiAction> ACTIONS = new HashMap<>();

    public ApiActionFactory(List<BaseApiAction> actions) {
        ACTIONS.clear();
        actions.forEach(action -> ACTIONS.put("POST." + action.nodeType() + action.path(), action));
    }

    public static BaseApiAction getApiAction(String route) {
        return ACTIONS.get(route);
    }

    public static NodeBusiness getDynamicApiAction(String route) {
        BaseApiAction action = ACTIONS.get(route);
        if (action == null) {
            return null;
        }
        NodeBusiness node = new NodeBusiness();
        node.setNodeName(route);
        node.setActionName(action.operation());
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("whereList", action.getWhereList());
        node.setJsonParams(JSON.toJSONString(jsonParams));
        return node;
    }
}

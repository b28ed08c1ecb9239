package com.garnedor.hussar.support.engine.plugin.bpm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.host.Host;
import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.support.engine.plugin.dml.support.service.TableStore;
import com.garnedor.hussar.support.engine.plugin.model.application.impl.EnginePluginModelApp;
import com.garnedor.hussar.workflow.manage.engine.MemoryProcessEngine;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the plug-in in the stand-in host with the sample setup, as the start does, and serves requests the host's
 * way (params in fastjson's relaxed syntax).
 */
public abstract class HostSupport {

    protected Host host;
    protected MemoryProcessEngine engine;

    @BeforeEach
    protected void startHost() throws Exception {
        host = new Host(new String(Files.readAllBytes(Paths.get("stubs/sample-setup.json")), "UTF-8"));
        engine = host.getBean(MemoryProcessEngine.class);
    }

    @AfterEach
    protected void stopHost() {
        host.close();
    }

    protected Object route(long user, String model, String path, String params) throws Throwable {
        return host.serve(request(user, model, params).fluentPut("route", "POST.singleflow/" + path));
    }

    protected Object service(long user, String model, String code, String nodeType, String params) throws Throwable {
        return host.serve(request(user, model, params).fluentPut("service", code).fluentPut("nodeType", nodeType));
    }

    private static JSONObject request(long user, String model, String params) {
        return new JSONObject().fluentPut("user", user).fluentPut("model", model).fluentPut("params", JSON.parseObject(params));
    }

    /** The data of a successful response. */
    protected static Object ok(Object response) {
        ApiResponse<?> apiResponse = (ApiResponse<?>) response;
        assertTrue(apiResponse.isSuccess(), apiResponse.getMsg());
        return apiResponse.getData();
    }

    /** Submits a new leave form as user 1 and gives its key. */
    protected String submitLeave(String title) throws Throwable {
        return String.valueOf(ok(route(1, "form_leave", "flowFormSubmit",
                "{processDefinitionKey:'leave',comment:'提交',formData:{title:'" + title + "',days:3,security_level:'2'}}")));
    }

    /** The id of the one open task of the business key's process. */
    protected String openTask(String businessKey) {
        List<MemoryProcessEngine.Task> open = engine.openTasks(engine.instanceOf(businessKey));
        assertTrue(open.size() == 1, "open tasks: " + open.size());
        return open.get(0).id;
    }

    protected MemoryProcessEngine.Task task(String businessKey) {
        return engine.getTask(openTask(businessKey));
    }

    /** The stored rows of a model's table (flagged ones included). */
    protected List<Map<String, Object>> rows(String tfModelId) {
        return host.getBean(TableStore.class).rows(host.getBean(EnginePluginModelApp.class).getModelTableMapping(tfModelId));
    }

    protected Map<String, Object> row(String tfModelId, String key) {
        return rows(tfModelId).stream().filter(r -> key.equals(String.valueOf(r.get("id")))).findFirst().orElse(null);
    }

    /** "node assignee state" of each task row of a business key, by task id and assignee. */
    protected List<String> taskRows(String taskModel, String businessKey) {
        return rows(taskModel).stream().filter(r -> businessKey.equals(r.get("business_id")))
                .sorted(Comparator.comparing((Map<String, Object> r) -> Integer.valueOf(String.valueOf(r.get("task_id")).substring(1)))
                        .thenComparing(r -> String.valueOf(r.get("assignee"))))
                .map(r -> r.get("task_definition_key") + " " + r.get("assignee") + " " + r.get("task_state"))
                .collect(Collectors.toList());
    }
}

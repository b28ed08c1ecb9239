package com.garnedor.hussar.workflow.manage.engine;

import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.workflow.engine.response.BpmResponseResult;

import java.util.Arrays;
import java.util.Map;

/*
 * Stand-in for the host: the workflow engine's assist (co-handling) calls, served by MemoryProcessEngine.
 */
public final class AssistService {

    private AssistService() {
    }

    public static BpmResponseResult createAssistTask(String taskId, String assistInitiator, String userIds, String comment,
                                                     Integer disableOriginalTask, Map<String, Object> paramMap) {
        MemoryProcessEngine engine = SpringContextUtil.getBean(MemoryProcessEngine.class);
        return engine.call("createAssistTask", Arrays.asList(taskId, assistInitiator, userIds, comment, disableOriginalTask),
                () -> engine.createAssist(taskId, userIds, comment, disableOriginalTask));
    }

    public static BpmResponseResult completeAssistTask(String taskId, String userId, String comment, Map<String, Object> paramMap) {
        MemoryProcessEngine engine = SpringContextUtil.getBean(MemoryProcessEngine.class);
        return engine.call("completeAssistTask", Arrays.asList(taskId, userId, comment),
                () -> engine.completeAssist(taskId, userId, comment));
    }
}

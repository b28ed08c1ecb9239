/*
 * Holds string constants used as parameter keys for workflow actions. Several of the values, such
 * as taskId, comment, processDefinitionKey, businessKey and isExternal, equal the literal keys
 * that the build methods of the entities in the model package read from their parameter maps. The
 * class exposes only static fields, and it cannot be instantiated.
 */
package com.garnedor.hussar.support.engine.plugin.bpm.constant;

public class WorkFlowActionName{

    public static final String BUSINESS_KEY = "businessKey";

    public static final String TASK_ID = "taskId";
    public static final String COMMENT = "comment";
    public static final String FLOW_SELECT = "flowSelect";
    public static final String PARTICIPANT_SELECT = "participantSelect";
    public static final String PROCESS_DEFINITION_KEY = "processDefinitionKey";
    public static final String FORM_DATA = "formData";
    public static final String REJECT_NODE = "rejectNode";
    public static final String IDS = "ids";
    public static final String NODE_PARTICIPANT_SELECT = "nodeParticipantSelect";
    public static final String IS_EXTERNAL = "isExternal";
    public static final String USER_ID = "userId";
    public static final String ACTIVITY_ID = "activityId";
    public static final String ACTIVITY_IDS = "activityIds";
    public static final String ASSIGNEES = "assignees";
    public static final String FLOW_DATA = "flowData";
    public static final String REASON = "reason";
    /**
     * Unlike the other camelCase keys, this value uses an underscore, so any lookup must use
     * exactly this spelling.
     */
    public static final String SECURITY_LEVEL = "security_level";
    public static final String IS_END_PROCESS = "isEndProcess";




    private WorkFlowActionName(){}

}

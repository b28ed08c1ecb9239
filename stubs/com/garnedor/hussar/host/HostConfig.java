package com.garnedor.hussar.host;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/*
 * Stand-in for the host: the stand-in host's own beans (platform, engine API, DML and model plug-ins, workflow
 * engine), beside the plug-ins that the start picks up from META-INF/spring.factories.
 */
@Configuration
@ComponentScan({"com.garnedor.hussar.platform", "com.garnedor.hussar.support.engine.api",
        "com.garnedor.hussar.support.engine.plugin.dml", "com.garnedor.hussar.support.engine.plugin.model",
        "com.garnedor.hussar.workflow"})
public class HostConfig {
}

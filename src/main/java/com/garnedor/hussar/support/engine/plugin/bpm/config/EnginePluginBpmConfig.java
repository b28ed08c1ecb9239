package com.garnedor.hussar.support.engine.plugin.bpm.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: Bpm实现层配置类，使用springboot自动注入到spring容器中
 */
@Configuration
@ComponentScan("com.garnedor.hussar.support.engine.plugin.bpm.support.service")
public class EnginePluginBpmConfig {
}

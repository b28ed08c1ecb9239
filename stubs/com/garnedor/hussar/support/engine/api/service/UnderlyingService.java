package com.garnedor.hussar.support.engine.api.service;

/*
 * Stand-in for the host: marks a service that the engine may call as a data service.
 */
public interface UnderlyingService {
}

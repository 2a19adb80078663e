/*
 * Service lifecycle: PluginManager calls load, which may fail with ServiceException, then start.
 * init and destroy carry container callback annotations.
 */
package com.peldevan.core.scope.services;

import com.peldevan.core.scope.exceptions.ServiceException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

public interface IService {
    String getName();
    
    String getVersion();
    
    void load() throws ServiceException;
    
    @PostConstruct
    void init();
    
    @PreDestroy
    void destroy();
    
    void start();
    
    void stop();

}

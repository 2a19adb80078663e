package com.peldevan.core.scope.services;

/**
 * Root service that loaded by default
 * 
 *
 */
public interface IRootService extends IService {
}

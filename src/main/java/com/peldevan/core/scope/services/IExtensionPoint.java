package com.peldevan.core.scope.services;

/**
 * This interface must be inherited any interaces that present
 * extension pont for extenstion loading via ServiceLoader
 * 
 *
 */
public interface IExtensionPoint {

}

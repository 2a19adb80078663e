/*
 * Marker type for a configuration view that is itself a provider.
 */
package com.peldevan.core.config;

public interface IConfigNode extends IConfigProvider {
}

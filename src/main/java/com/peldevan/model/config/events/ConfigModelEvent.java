/*
 * Two kinds of change the config model reports: a parameter change or a status change.
 */
package com.peldevan.model.config.events;

public enum ConfigModelEvent
{
	PARAM_CHANGED,	
	STATUS_CHANGED
}

/*
 * Kinds of parameter change, each with a display name used when printing records and when looking
 * a kind up with parse.
 */
package com.peldevan.model.config.events;

public enum ParamEvent
{
	VALUE_CHANGED("Value"),
	BOUNDS_CHANGED("Bounds"),
	ENABLEMENT_CHANGED("Enablement"),
	EDITABLE_CHANGED("Editable"),
	STATE_CHANGED("Status"),
	PROP_CHANGED("Prop");
		
	private String name;
	
	private ParamEvent(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Matches the display name, not the constant name, and ignores case: "bounds" gives
	 * BOUNDS_CHANGED, while "BOUNDS_CHANGED" or a null name gives null.
	 */
	public static ParamEvent parse(String name)
	{
		for(ParamEvent event : values())
		{
			if(event.getName().equalsIgnoreCase(name))
				return event;
		}
		return null;
	}
}
